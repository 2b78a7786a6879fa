/*
 * Drives the phone-number account screens: each view action builds request parameters with
 * ParamsUtils, passes them to PhoneModel, and handles the reply in an anonymous BaseObserver. A
 * successful login or registration saves the account locally, copies user id, name and token into
 * AppConfig statics, reports to HmHandler.sCallback and then closes the view. Login failures go to
 * the same callback, and other failures to a toast. The constructor must run first, since it wires
 * the presenter into the view and reads the AccountInfo that bindPhone's analytics depend on.
 */
package com.meltavio.oversea.login.phone;

import android.text.TextUtils;

import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.login.automatic.Logging;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.utils.Utils;

public class PhonePresenter implements Phone.Presenter {
    /**
     * Account read once at construction and never refreshed; bindPhone sends its analytics only
     * when this is non-null.
     */
    private AccountInfo info;
    private Phone.View mView;
    private Phone.Model mModel;

    public PhonePresenter(Phone.View view) {
        info = Logging.getInstance().check();
        mModel = new PhoneModel();
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void phoneLogin(final String phone, final String pwd) {
        // On success the order is: save to the database, publish the session, then log analytics
        // with the server's user id.
        mModel.phoneLogin(ParamsUtils.getInstance().generatePhoneLoginParams(phone, pwd),
                new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> baseResultData) {
                        ResultCommonLoginBody body = baseResultData.data;
                        saveDb(body, AppConfig.LOGIN_TYPE_ACCOUNT, phone, pwd);
                        callLoginSuccess(body);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("phone", "success",body.getUserId());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Any Throwable that is not a ServerException reports 1001, while a
                        // ServerException reports its server errCode, so a reply with errCode 0
                        // reaches the host as the failure message "0".
                        int errcod = 1001;
                        if (e instanceof ExceptionHandle.ServerException) {
                            ExceptionHandle.ServerException serverException = (ExceptionHandle.ServerException) e;
                            errcod = serverException.code;
                        }
                        callLoginFail(String.valueOf(errcod));
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("phone", "fail:" + e.getMessage(),"");
                    }
                });
    }

    @Override
    public void getVerificationCode(String phone, int type) {
        mModel.getVerificationCode(ParamsUtils.getInstance().generateGetVerificationCodeParams(type, phone),
                new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> response) {
                        // Only the English setting uses a fixed literal; any other language looks
                        // up the named string resource at runtime through getIdentifier.
                        String lang = SharedPrefUtils.getValue(SharedPrefUtils.LANGUAGE, String.class);
                        switch (lang) {
                            case HmGameSdk.ENGLISH:
                                Utils.showShort(Utils.getContext(), "Sent successfully");
                                break;
                            default:
                                Utils.showShort(Utils.getContext(), Utils.getString(Utils.getIdentifier("hand_sdk_login_send_sms_success", "string")));
                                break;
                        }
                        // The resend countdown starts only after the server accepts the request,
                        // through a static call on PhoneFragment.
                        PhoneFragment.showCountDown();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Utils.showShort(Utils.getContext(), e.getMessage());
                    }
                });
    }

    @Override
    public void register(final String phone, final String code, String pwd) {
        // Registration ends in the same save-and-publish path as phoneLogin, but failures pass the
        // exception message instead of an error code, and no analytics are sent.
        mModel.register(ParamsUtils.getInstance().generateRegisterParams(phone, code, pwd),
                new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> baseResultData) {
                        ResultCommonLoginBody body = baseResultData.data;
                        saveDb(body, AppConfig.LOGIN_TYPE_ACCOUNT, phone, code);
                        callLoginSuccess(body);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callLoginFail(e);

                    }
                });
    }

    @Override
    public void resetPwd(String phone, String code, String pwd) {
        // Resetting the password does not log in: success only tells the view, and failure shows
        // the exception message as a toast.
        mModel.resetPwd(ParamsUtils.getInstance().generateResetPwd(phone, code, pwd),
                new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.resetPwdSuccess();
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Utils.showShort(Utils.getContext(), e.getMessage());

                    }
                });
    }

    @Override
    public void bindPhone(String phone, String code, String pwd) {

        // Success closes the view and tells the host with TYPE_CALLBACK_BIND_PHONE and no payload;
        // failure only shows a toast and leaves the view open.
        mModel.bindPhone(ParamsUtils.getInstance().generateBindPhoneParams(phone, pwd, code),
                new BaseObserver<BaseResponse<String>>() {
                    @Override
                    public void onSuccess(BaseResponse<String> stringBaseResponse) {
                        mView.complete();
                        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_BIND_PHONE, null);
                        if (info != null) {
                            ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_ACCOUNT, info.getUser_id(), "", "success", "", "success");
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        Utils.showShort(Utils.getContext(), e.getMessage());
                        if (info != null) {
                            // Failure analytics carry the exception message alongside the bound
                            // user id.
                            ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_ACCOUNT, info.getUser_id(), e.getMessage(), "success","", "fail");
                        }
                    }
                });
    }

    /**
     * The AppConfig session fields are set before the host callback runs, so code inside that
     * callback already sees the new user. A hasRegistered of "0" fires an extra TYPE_REGISTER
     * callback, and the view is closed last.
     */
    private void callLoginSuccess(ResultCommonLoginBody body) {
        LoginResult loginbody = new LoginResult(body);
        AppConfig.sUserId = body.getUserId();
        AppConfig.sUserName = body.getUsername();
        AppConfig.sToken = body.getToken();
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_LOGIN, loginbody);
        if (body.getHasRegistered().equals("0"))
            callRegister();
        mView.complete();
    }


    private void callLoginFail(Throwable e) {
        callLoginFail(e.getMessage());
    }

    /**
     * Every login failure ends here: the host gets a TYPE_CALLBACK_LOGIN failure with the message,
     * and the view is closed.
     */
    private void callLoginFail(String msg) {
        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, msg);
        mView.complete();
    }

    private void callRegister() {
        // Passes "phone" as the extra argument to the registration callback.
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_REGISTER, null, "phone");
    }

    private void saveDb(ResultCommonLoginBody body, String channel, String account, String pwd) {
        // A null or empty user id skips the insert, so only replies that identify a user are
        // stored; each row is stamped with AppConfig.sAppId and the current time in milliseconds.
        if (TextUtils.isEmpty(body.getUserId())) return;
        AccountInfo accountInfo = new AccountInfo(body.getUserId(), account, pwd, AppConfig.sAppId, body.getToken(), body.getUsername(), channel, System.currentTimeMillis());
        mModel.insertAccountToDb(accountInfo);
    }
}
