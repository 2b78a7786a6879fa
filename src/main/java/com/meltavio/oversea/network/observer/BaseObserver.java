/*
 * Adapts the Observer callbacks to two abstract hooks: each emitted value goes to onSuccess and an
 * error goes to onFailure. Subscription and completion do nothing, so the Disposable is not kept.
 */
package com.meltavio.oversea.network.observer;

import com.sx.rxjava.Observer;
import com.sx.rxjava.disposables.Disposable;

public abstract class BaseObserver<T> implements Observer<T> {

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    @Override
    public void onComplete() {

    }

    public abstract void onSuccess(T t);

    public abstract void onFailure(Throwable e);
}
