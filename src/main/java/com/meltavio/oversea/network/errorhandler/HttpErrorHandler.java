/*
 * Turns any upstream error into an error Observable that carries the exception returned by
 * ExceptionHandle.handleException, so subscribers see that mapped exception rather than the raw
 * one.
 */
package com.meltavio.oversea.network.errorhandler;

import com.sx.rxjava.Observable;
import com.sx.rxjava.functions.Function;

public class HttpErrorHandler<T> implements Function<Throwable, Observable<T>> {

    @Override
    public Observable<T> apply(Throwable throwable) throws Exception {
        return Observable.error(ExceptionHandle.handleException(throwable));
    }
}
