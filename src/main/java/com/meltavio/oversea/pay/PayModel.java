/*
 * Performs the two payment requests. Each builds an OverseaApi service for the same fixed base
 * address and passes the call through the transformer from applySchedulers together with the
 * observer. Because the result of compose is discarded, whether the observer receives a response
 * or an error depends on that transformer.
 */
package com.meltavio.oversea.pay;

import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.result.ResultAddOrderBody;
import com.meltavio.oversea.bean.result.ResultVerifyOrderBody;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

public class PayModel implements Pay.Model {
    @Override
    public void addOrder(RequestBody requestBody, BaseObserver<BaseResponse<ResultAddOrderBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class, "https://sdks.pay-host.example/sdk-pay/")
                .addOrder(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void googlePay(RequestBody requestBody, BaseObserver<BaseResponse<ResultVerifyOrderBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class, "https://sdks.pay-host.example/sdk-pay/")
                .googlePay(requestBody)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }
}
