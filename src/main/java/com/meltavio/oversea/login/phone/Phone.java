/*
 * Declares the contract for the phone-number login screen. It has three parts: a View that shows
 * results, a Presenter that takes the raw strings the user typed, and a Model that sends network
 * requests and stores accounts. Presenter calls carry plain strings. Model calls take an already
 * built RequestBody and report back only through the given BaseObserver, so the presenter sits
 * between the two.
 */
package com.meltavio.oversea.login.phone;

import com.meltavio.oversea.base.BaseView;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.sx.http.okhttp3.RequestBody;

public interface Phone {

    /**
     * Implemented by PhoneFragment, which receives its presenter through the setPresenter method
     * it overrides from BaseView.
     */
    interface View extends BaseView<Presenter> {
        // 设置手机号重置密码界面
        void resetPwdSuccess();
        /**
         * 手机登录/注册/重置密码/绑定手机完成
         */
        void complete();
    }

    /**
     * Every phone argument passed in by PhoneFragment already carries the area prefix, for example
     * "86-" followed by the typed digits.
     */
    interface Presenter {
        // 手机登录
        void phoneLogin(String phone, String password);
        // 注册
        void register(String phone, String verificationCode, String password);
        // 获取验证码
        void getVerificationCode(String phone, int type);
        // 重置密码
        void resetPwd(String phone, String verificationCode, String password);
        // 绑定手机
        void bindPhone(String phone, String verificationCode, String password);
    }

    interface Model {
        // 手机登录
        void phoneLogin(RequestBody body, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer);
        // 注册
        void register(RequestBody body, BaseObserver<BaseResponse<ResultCommonLoginBody>> observer);
        // 获取验证码
        void getVerificationCode(RequestBody body, BaseObserver<BaseResponse<String>> observer);
        // 重置密码
        void resetPwd(RequestBody body, BaseObserver<BaseResponse<String>> observer);
        // 绑定手机
        void bindPhone(RequestBody body, BaseObserver<BaseResponse<String>> observer);

        /**
         * Stores account data locally; PhoneModel inserts or updates the record and then closes
         * the database.
         */
        void insertAccountToDb(AccountInfo accountInfo);
    }
}
