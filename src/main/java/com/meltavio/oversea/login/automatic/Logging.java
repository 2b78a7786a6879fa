/*
 * Logs a user back in from a stored token without any screen. check() loads the newest saved
 * account from the local database, then logging() uses that account's token, or loggings() uses a
 * token the caller passes in. Either way the token goes to the token-login endpoint, and the
 * result is reported through HmHandler's global login callback. On success the session is copied
 * into AppConfig and shared preferences. On failure the remembered account is dropped, and for
 * server errors only the saved login preferences are blanked.
 */
package com.meltavio.oversea.login.automatic;

import android.app.Activity;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultTokenLoginBody;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.db.login.AccountCursorWrapper;
import com.meltavio.oversea.db.login.AccountDbUtils;
import com.meltavio.oversea.login.noPageLogin.HmLoginOnPageModel;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.record.UserRecord;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;

import java.lang.ref.WeakReference;

/**
 * Description：处理自动登录回来的数据，没有页面，登录失败/成功
 */
public class Logging {
    private static Logging mInstance;
    /**
     * Filled by check() and cleared by reset() after a failed login; logging() does nothing while
     * it is null.
     */
    private AccountInfo mInfo;
    /**
     * Held weakly so this long-lived singleton does not keep a finished activity alive.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static Logging getInstance() {
        if (mInstance == null) {
            synchronized (Logging.class) {
                if (mInstance == null) {
                    mInstance = new Logging();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null when no account is stored or reading the row fails.
     */
    public AccountInfo check() {
        mInfo = getLastLoginAccount();
        return mInfo;
    }

    public void logging(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        // With no account or an empty token, no request is sent and no callback fires.
        if (null != mInfo) {
            String token = mInfo.getToken();
            String loginType = mInfo.getLogin_type();
            if (!TextUtils.isEmpty(token)) {
                login(activity, token, loginType);
            }
        }
    }

    /**
     * Uses the given token directly and leaves the account remembered by check() untouched.
     */
    public void loggings(Activity activity, String sToken, String sLoginType) {
        activityWeakReference = new WeakReference<>(activity);
        login(activity, sToken, sLoginType);
    }

    /**
     * 拿到上次登录成功的账号
     */
    private AccountInfo getLastLoginAccount() {
        Cursor cursor = AccountDbUtils.queryAllAccountDesc();
        AccountCursorWrapper wrapper = new AccountCursorWrapper(cursor);
        // If the cursor is empty, getAccountInfo may throw; the empty catch below swallows that,
        // and info stays null.
        wrapper.moveToFirst();
        AccountInfo info = null;
        try {
            //直接拿到最新数据
            info = wrapper.getAccountInfo();
        } catch (Exception e) {
        } finally {
            // The cursor and database are closed on every path, including after a swallowed
            // exception.
            wrapper.close();
            AccountDbUtils.closeDb();
        }
        return info;
    }

    /**
     * 登录
     *
     * @param mActivity 当前Activity
     * @param token     token
     * @param loginType 登录方式
     */
    private void login(final Activity mActivity, final String token, final String loginType) {
        Log.e("====", "loggings " + loginType);
        // Only the token goes into the request; loginType is used just for analytics, preferences
        // and the tourist-only fields.
        OverseaNetworkApi.getService(OverseaApi.class)
                .tokenLogin(ParamsUtils.getInstance().generateTokenLoginParams(token))
                .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultTokenLoginBody>>() {

                    @Override
                    public void onSuccess(BaseResponse<ResultTokenLoginBody> response) {
                        // The session token comes from the response, not from the token that was
                        // sent, and the callback fires before preferences are written.
                        callLoginSuccess(response.data, response.data.getToken(), loginType);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify(loginType, "success", response.data.getUserId());
                        UserRecord.recordlaunchlogin(200);
                        SharedPrefUtils.setHandLoginType(mActivity, loginType);
                        SharedPrefUtils.setHandSdkUserid(mActivity, response.data.getUserId());
                        SharedPrefUtils.setHandSdkToken(mActivity, response.data.getToken());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        int code = 1000;
                        // Only server errors clear the saved login. Other errors, such as network
                        // failures, leave preferences as they are and report 1000.
                        if (e instanceof ExceptionHandle.ServerException) {
                            ThinkingAnalyticsUtils.getInstance().sdk_login_verify(loginType, "fail:" + e.getMessage(), "");
                            SharedPrefUtils.setHandLoginType(mActivity, "");
                            SharedPrefUtils.setHandSdkUserid(mActivity, "");
                            SharedPrefUtils.setHandSdkToken(mActivity, "");
                            // A server error's own code replaces the default, so the callback
                            // gets, for example, "1000" for a timeout but the server's code
                            // otherwise.
                            code = ((ExceptionHandle.ServerException) e).code;
                        }
                        callLoginFail(String.valueOf(code));
                        // Dropping the account makes a later logging() call a no-op until check()
                        // runs again.
                        reset();
                    }
                }));
    }

    private void reset(){
        if(mInfo!=null){
            mInfo = null;
        }
    }

    /**
     * 回调登录成功
     *
     * @param body
     * @param sToken
     * @param loginType
     */
    private void callLoginSuccess(ResultTokenLoginBody body, String sToken, String loginType) {
        LoginResult result = new LoginResult();
        result.setToken(sToken);
        result.setUserId(body.getUserId());
        result.setUsername(body.getUsername());
        result.setCancelTimeLimit(body.getCancelTimeLimit());
        result.setIsCancelTimeLimit(body.getIsCancelTimeLimit());
        result.setRegTime(body.getRegTime());
        // Overwrites the process-wide session fields that other code reads from AppConfig.
        AppConfig.sToken = sToken;
        AppConfig.sUserName = body.getUsername();
        AppConfig.sUserId = body.getUserId();
        // The bind flags are set only for tourist logins; other login types leave them unset in
        // the result.
        if (loginType.equals(AppConfig.LOGIN_TYPE_TOURIST)) {
            result.setIsBindPhone(body.getIsBindMobile().toString());
            result.setIsBindSdkUserId(String.valueOf(body.getIsBindSdkUserId()));
        }
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_LOGIN, result);
    }

    /**
     * 回调登录失败
     *
     * @param msg
     */
    private void callLoginFail(String msg) {
        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, msg);
    }

    /**
     * 删除数据
     *
     * @param token
     */
    private void deleteDb(String token) {
        try {
            AccountDbUtils.deleteAccount("token=?", new String[]{token});
        } catch (Exception e) {
            Log.e("okhttp", "deleteDb: 调用错误");
            e.printStackTrace();
        } finally {
            AccountDbUtils.closeDb();
        }
    }

    /**
     * 保存数据
     *
     * @param body
     * @param loginType
     * @param mobile
     * @param code
     * @param token
     */
    private void saveDb(ResultTokenLoginBody body, String loginType, String mobile, String code, String token) {
        // Without a user id nothing is stored, so an incomplete response cannot create an account
        // row.
        if (TextUtils.isEmpty(body.getUserId())) {
            return;
        }
        // The row takes the app id from AppConfig and the current time in milliseconds.
        AccountInfo accountInfo = new AccountInfo(body.getUserId(), mobile, code,
                AppConfig.sAppId, token, body.getUsername(), loginType, System.currentTimeMillis());
        HmLoginOnPageModel.getInstance().insertAccountToDb(accountInfo);
    }
}
