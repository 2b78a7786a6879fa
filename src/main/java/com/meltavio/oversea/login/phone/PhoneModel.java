/*
 * Implements the data side of the phone flows. Each network method fetches the OverseaApi service,
 * calls the matching endpoint with the given body, and hands the observer to applySchedulers
 * through compose, so results reach the caller only through that observer. insertAccountToDb
 * writes to the local account database directly on the calling thread.
 */
package com.meltavio.oversea.login.phone;

import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.db.login.AccountDbUtils;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

public class PhoneModel implements Phone.Model {
    @Override
    public void phoneLogin(RequestBody requestBody, BaseObserver<BaseResponse<ResultCommonLoginBody>> baseObserver) {
        // No subscribe call appears here; the observer is attached by passing it into
        // applySchedulers.
        OverseaNetworkApi.getService(OverseaApi.class)
                        .phoneLogin(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void register(RequestBody requestBody, BaseObserver<BaseResponse<ResultCommonLoginBody>> baseObserver) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .register(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(baseObserver));
    }


    @Override
    public void getVerificationCode(RequestBody requestBody, BaseObserver<BaseResponse<String>> baseObserver) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .getVerificationCode(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void resetPwd(RequestBody requestBody, BaseObserver<BaseResponse<String>> baseObserver) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .resetPwd(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    @Override
    public void bindPhone(RequestBody requestBody, BaseObserver<BaseResponse<String>> baseObserver) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .bindPhone(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(baseObserver));
    }

    // 保存账号信息到本地
    @Override
    public void insertAccountToDb(AccountInfo accountInfo) {
        // The database is closed straight after the write, so callers do not close it themselves.
        AccountDbUtils.insertOrUpdateAccount(accountInfo);
        AccountDbUtils.closeDb();
    }
}
