/*
 * Sends one record of the given type through OverseaApi.submitlaunchlogin, using parameters built
 * by ParamsUtils. The call fires and forgets: the method returns at once and only logs the
 * response or the error. It gives nothing back to the caller.
 */
package com.meltavio.oversea.record;

import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.ParamsUtils;

public class UserRecord {
    public static void recordlaunchlogin(int type) {
        OverseaApi overseaApi = OverseaNetworkApi
                .getService(OverseaApi.class);
        overseaApi.submitlaunchlogin(ParamsUtils.getInstance().generatelaunchloginParams(type))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        LogUtils.e("recordlaunchlogin onSuccess: " + stringBaseResponse.toString());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        LogUtils.e("recordlaunchlogin onFailure: " + e.getMessage());
                    }
                }));
    }
}
