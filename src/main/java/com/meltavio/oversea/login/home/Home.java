/*
 * Defines the contract for the login home screen's model, presenter and view. Model runs the
 * network logins, each reporting to an observer the caller supplies, and reads and writes the
 * local account table. Presenter takes the user's login actions and forwarded activity results.
 * View is told to close through complete() or to report a failure through loginFail().
 */
package com.meltavio.oversea.login.home;

import android.app.Activity;
import android.content.Intent;

import com.meltavio.oversea.base.BaseView;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

/**
 * Description：登录首页
 */
public interface Home {

    interface Model {

        void insertAccountToDb(AccountInfo info);

        /**
         * HomeModel returns the stored tourist account's user id, or an empty string if there is
         * none or the read fails.
         */
        String getTouristUserIdToDb();

        void googleLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer);

        void fbLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer);

        void touristLogin(RequestBody params, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer);
    }

    interface Presenter {

        void googleLogin(Activity mActivity);

        void fbLogin(Activity mActivity);

        void touristLogin(Activity mActivity);

        void onActivityForResult(int requestCode, int resultCode, Intent data);
    }

    interface View extends BaseView<Presenter> {

        void complete();

        void loginFail(String msg);
    }
}
