package com.meltavio.oversea.callback;

/**
 * Two-outcome callback: a typed result on success, a string on failure.
 */
public interface HmCallBack<T> {

    void onSuccess(T t);

    void onFail(String errorStr);
}
