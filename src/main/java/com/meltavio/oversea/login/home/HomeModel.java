/*
 * Carries out the login home screen's data operations. The three login calls post a prepared
 * request body to the matching endpoint, with the caller's observer passed into the shared
 * scheduler setup. The remaining two write and read account rows in the local database. Each
 * database method closes the database after it runs, so the next query reopens it.
 */
package com.meltavio.oversea.login.home;

import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.db.login.AccountCursorWrapper;
import com.meltavio.oversea.db.login.AccountDbUtils;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

/**
 * Description：登录首页
 */
public class HomeModel implements Home.Model {

    @Override
    public void insertAccountToDb(AccountInfo info) {
        AccountDbUtils.insertOrUpdateAccount(info);
        AccountDbUtils.closeDb();
    }

    @Override
    public String getTouristUserIdToDb() {
        AccountCursorWrapper wrapper = null;
        // Stays empty when no tourist row exists or the read throws, so callers get "" rather than
        // null.
        String sUserId = "";
        try {
            wrapper = new AccountCursorWrapper(AccountDbUtils.queryAccount("login_type=?", new String[]{AppConfig.LOGIN_TYPE_TOURIST}));
            // Only the first matching row is read, even if several tourist accounts are stored.
            wrapper.moveToFirst();
            AccountInfo info = wrapper.getAccountInfo();
            if (info != null) {
                sUserId = info.getUser_id();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (wrapper != null) {
                // Null-checked because the query itself may throw before the wrapper is created.
                wrapper.close();
            }
            AccountDbUtils.closeDb();
        }
        return sUserId;
    }

    @Override
    public void googleLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        // The observer goes into applySchedulers instead of being subscribed here, so results
        // reach the caller only through it.
        OverseaNetworkApi.getService(OverseaApi.class)
                .googleLogin(params)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void fbLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .fbLogin(params)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }

    @Override
    public void touristLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class)
                .touristLogin(params)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }
}
