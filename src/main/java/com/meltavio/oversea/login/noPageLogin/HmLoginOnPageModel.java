/*
 * Lazily created singleton that backs login with local account storage and network calls.
 * insertAccountToDb and getTouristUserIdToDb go through AccountDbUtils and close the database
 * after each use. The three login methods build a request on the OverseaApi service and pass the
 * caller's BaseObserver into applySchedulers, which is where the response reaches it.
 */
package com.meltavio.oversea.login.noPageLogin;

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

public class HmLoginOnPageModel {

    private static HmLoginOnPageModel mInstance;

    /**
     * Double-checked locking creates the single instance on first use.
     */
    public static HmLoginOnPageModel getInstance() {
        if (mInstance == null) {
            synchronized (HmLoginOnPageModel.class) {
                if (mInstance == null) {
                    mInstance = new HmLoginOnPageModel();
                }
            }
        }
        return mInstance;
    }

    public void insertAccountToDb(AccountInfo accountInfo) {
        AccountDbUtils.insertOrUpdateAccount(accountInfo);
        AccountDbUtils.closeDb();
    }

    public String getTouristUserIdToDb() {
        String userId = "";
        AccountCursorWrapper cursor = null;
        try {
            // Takes the first stored account whose login_type is the tourist type; any exception
            // here is swallowed and leaves the empty default.
            cursor = new AccountCursorWrapper(AccountDbUtils.queryAccount("login_type=?", new String[]{AppConfig.LOGIN_TYPE_TOURIST}));
            cursor.moveToFirst();
            AccountInfo accountInfo = cursor.getAccountInfo();
            userId = accountInfo != null ? accountInfo.getUser_id() : "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cursor and database are closed even when the query failed.
            if (cursor != null) cursor.close();
            AccountDbUtils.closeDb();
        }
        return userId;
    }

    /**
     * The composed stream is not kept, so the observer handed to applySchedulers is the only
     * receiver of the response.
     */
    public void googleLogin(RequestBody data, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class).googleLogin(data)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }

    public void fbLogin(RequestBody data, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class).fbLogin(data)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }

    public void touristLogin(RequestBody data, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer) {
        OverseaNetworkApi.getService(OverseaApi.class).touristLogin(data)
                .compose(OverseaNetworkApi.getInstance().applySchedulers(observer));
    }
}
