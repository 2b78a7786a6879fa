package com.meltavio.oversea.callback;

import com.meltavio.oversea.bean.cp.callback.BaseResult;

public interface ICallBack {

    /**
     * 成功的回调
     * @param code 成功码
     * @param baseResult 返回的对象
     */
    void onSuccess(int code, BaseResult baseResult, String... rawDatas);

    /**
     * 错误的回调
     * @param code 错误码
     * @param errorStr 错误信息
     */
    void onFail(int code, String errorStr);
}
