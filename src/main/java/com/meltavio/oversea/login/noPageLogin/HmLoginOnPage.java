/*
 * Signs users in with Google, Facebook or as a tourist, then sends the identity to the game server
 * in one of four modes: plain login, bind to the current account, query bind state, or
 * bind-and-login. An entry method records the Activity, a mode flag and its callback, then opens
 * Google's sign-in Activity or the Facebook login. The host must forward activity results to
 * onActivityForResult, which hands Google results to submitGoogleInfo and all others to the
 * Facebook CallbackManager. Facebook tokens first go through a Graph request in getBusinessToken,
 * whose reply fills shared fields that verifyFbLogin reads. Plain logins and bind-and-login save
 * the user id and token to shared preferences and AppConfig; plain login results go to
 * HmHandler.sCallback, other modes to their own callback.
 */
package com.meltavio.oversea.login.noPageLogin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.api.OverseaApi;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.OverseaNetworkApi;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.record.UserRecord;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.SharedPrefUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one set of mode flags, callbacks and Facebook profile fields per instance, so one sign-in
 * at a time is assumed: a second entry call before the first result arrives overwrites mActivity
 * and the callbacks.
 */
public class HmLoginOnPage {

    /**
     * Shared by every Facebook login; onActivityForResult forwards non-Google results here so the
     * callback registered in fbLogin receives them.
     */
    private CallbackManager mCallbackManager = CallbackManager.Factory.create();
    /**
     * Callbacks for the query, bind-and-login and bind modes; each is assigned by its entry method
     * together with its flag and invoked once that flag is consumed.
     */
    private HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> verifybindThirdAccountcallBack;
    private HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> queryAndBindThirdAccountcallBack;
    private HmCallBack<String> bindThirdAccounCcallBack;

    /**
     * Created on first use by getGoogleIntent and then reused for every later Google sign-in.
     */
    private GoogleSignInClient mGoogleSignInClient;

    /**
     * Filled from the Graph reply in getBusinessToken and read by verifyFbLogin; email is also
     * passed there as an argument.
     */
    private String email = "";
    private String fbName = "";
    /**
     * Facebook picture only; the Google picture URL travels as a method argument instead.
     */
    String fbPictureUrl = null;

    /**
     * Instance returned by getInstance; the public constructor still allows separate instances
     * with their own flags and callbacks.
     */
    private static HmLoginOnPage mInstance;

    private String TAG = "====";
    /**
     * Request code for Google sign-in; onActivityForResult uses it to tell Google results from
     * Facebook ones, so no other request in the host may reuse 999.
     */
    private final int GOOGLE_SIGN_IN_CODE = 999;

    /**
     * Holds the code of the most recent failure: the server's code for an
     * ExceptionHandle.ServerException, 1000 for any other failure.
     */
    private int errCode = 1000; // 用于保存回调错误代码

    /**
     * Mode flags: each is set by its entry method and cleared when its result or failure is
     * handled, never by init; with none set, a sign-in is treated as a plain login.
     */
    private boolean ISBINDACCOUNT = false, ISCHECK = false, ISQUERYANDBIND = false;

    public HmLoginOnPage() {
    }

    /**
     * Lazily creates the single instance with a null check repeated inside a class lock, so two
     * first callers cannot both construct one.
     */
    public static HmLoginOnPage getInstance() {
        if (mInstance == null) {
            synchronized (HmLoginOnPage.class) {
                if (mInstance == null) {
                    mInstance = new HmLoginOnPage();
                }
            }
        }
        return mInstance;
    }

    /**
     * Last Activity given to an entry method; used to read and write shared preferences and to
     * build the Google client.
     */
    private Activity mActivity = null;
    /**
     * Third-party type numbers passed to the ParamsUtils builders for the bind, query and
     * bind-and-login requests.
     */
    private int FACEBOOK_THIRD = 2;
    private int GOOGLE_THIRD = 3;

    /**
     * init stores the requested login type here as decimal text.
     */
    private String handLoginType = "100";

    /**
     * True until the first Facebook login error, which triggers one retry in onError.
     */
    private boolean FBInvalidSignature = true;

    /**
     * Starts a plain login of the given type without touching the mode flags, so a flag left set
     * by an unfinished bind or query call takes precedence when the result arrives. Types other
     * than Google, Facebook and tourist start nothing and record nothing.
     */
    public void init(Activity activity, int type,HmCallBack<LoginResult> callBack) {
        mActivity = activity;
        handLoginType = String.valueOf(type);

        if (type == AppConfig.GAME_LOGIN_GOOGLE) {
            // Google goes through startActivityForResult, so nothing more happens until the host
            // calls onActivityForResult with GOOGLE_SIGN_IN_CODE.
            activity.startActivityForResult(getGoogleIntent(), GOOGLE_SIGN_IN_CODE);
            UserRecord.recordlaunchlogin(103);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK) {
            fbLogin(activity);
            UserRecord.recordlaunchlogin(104);
        } else if (type == AppConfig.GAME_LOGIN_TOURIST) {
            touristLogin(activity);
            UserRecord.recordlaunchlogin(101);
        }
    }

    //绑定三方
    public void initbindThirdAccount(Activity activity, int type, boolean BindThirdAccount, HmCallBack<String> callBack) {
        mActivity = activity;

        // The flag is copied from the argument, so passing false makes the sign-in fall through to
        // a plain login in submitGoogleInfo or verifyFbLogin, with results going to
        // HmHandler.sCallback rather than this callback.
        ISBINDACCOUNT = BindThirdAccount;
        bindThirdAccounCcallBack = callBack;

        if (type == AppConfig.GAME_LOGIN_GOOGLE) {
            activity.startActivityForResult(getGoogleIntent(), GOOGLE_SIGN_IN_CODE);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK) {
            fbLogin(activity);
        }
    }

    //验证三方绑定状态
    public void verifybindThirdAccount(Activity activity, int type, boolean verifybindThirdAccount, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callBack) {
        // Same pattern for the query mode: the server's bind state comes back to callBack as a
        // ResultBindThirdAccountStateBody.
        mActivity = activity;
        verifybindThirdAccountcallBack = callBack;
        ISCHECK = verifybindThirdAccount;
        if (type == AppConfig.GAME_LOGIN_GOOGLE) {
            activity.startActivityForResult(getGoogleIntent(), GOOGLE_SIGN_IN_CODE);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK) {
            fbLogin(activity);
        }
    }

    //绑定或者登录
    public void bindAndLoginThirdAccount(Activity activity, int type, boolean queryAndBind, HmCallBack<ResultBindThirdAccountStateBody<ResultAndLoginBody>> callBack) {
        // Same pattern for bind-and-login: on success the new user id and token are saved and set
        // in AppConfig before callBack receives the result.
        mActivity = activity;
        queryAndBindThirdAccountcallBack = callBack;
        ISQUERYANDBIND = queryAndBind;
        if (type == AppConfig.GAME_LOGIN_GOOGLE) {
            activity.startActivityForResult(getGoogleIntent(), GOOGLE_SIGN_IN_CODE);
        } else if (type == AppConfig.GAME_LOGIN_FACEBOOK) {
            fbLogin(activity);
        }
    }

    /**
     * Requests email and an ID token for AppConfig.sClientId; the bind, query and bind-and-login
     * requests in submitGoogleInfo send that ID token together with the same client id.
     */
    private void googleSignIn(final Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AppConfig.sClientId)
                .build();

        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * Builds the client from mActivity, so an entry method must set mActivity first, as each of
     * them does; once built, the client is kept even when later calls pass another Activity.
     */
    public Intent getGoogleIntent() {
        if (mGoogleSignInClient == null) {
            googleSignIn(mActivity);
        }
        return mGoogleSignInClient.getSignInIntent();
    }

    /**
     * Sends a signed-in Google account to the server in the mode chosen by the flags, checked
     * bind, then query, then bind-and-login, else plain login.
     */
    private void submitGoogleInfo(String accountId, String idToken, final String pictureUrl, final String email) {
        // Read before the request, so bind calls send the token stored by the last saveDb; when no
        // user id is stored the guarded analytics calls below are skipped.
        final String handUserId = SharedPrefUtils.getHandSdkUserid(mActivity);
        final String handSdkToken = SharedPrefUtils.getHandSdkToken(mActivity);
        if (ISBINDACCOUNT) {//绑定
            // The flag is cleared before the request, so the next sign-in starts in plain mode
            // unless an entry method sets a flag again.
            ISBINDACCOUNT = false;

            //正常绑定
            Map<String, String> params = new HashMap<>();

            params.put("clientId", AppConfig.sClientId);
            params.put("idToken", idToken);
            params.put("accountId", accountId);
            OverseaNetworkApi.getService(OverseaApi.class)
                    .bindThirdAccount(ParamsUtils.getInstance().generateThirdAccountParams(handSdkToken,GOOGLE_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {

                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                            Log.e(TAG, "loginThirdAccount google onSuccess");
                            // A bind reports only the response message to its caller, not a data
                            // body.
                            bindThirdAccounCcallBack.onSuccess(response.msg);
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_GOOGLE,
                                        handUserId,
                                        "",
                                        "success",
                                        "",
                                        "bind_success");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // A server error passes its own code through; any other failure is
                            // reported as 1000. Example: a ServerException with code 1005 reaches
                            // the callback as "1005".
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "loginThirdAccount google onFailure" + errCode);
                            bindThirdAccounCcallBack.onFail(String.valueOf(errCode));
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_GOOGLE,
                                        handUserId,
                                        "",
                                        "success",
                                        "",
                                        "bind_fail");
                            }
                        }
                    }));
        } else if (ISCHECK) { // 查询
            ISCHECK = false;

            Map<String, String> params = new HashMap<>();

            params.put("clientId",AppConfig.sClientId);

            params.put("idToken", idToken);
            params.put("accountId", accountId);

            OverseaNetworkApi.getService(OverseaApi.class)
                    .verifybindThirdAccount(ParamsUtils.getInstance().generateQueryThirdAccountParams(GOOGLE_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>>() {

                        @Override
                        public void onSuccess(BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>> response) {
                            Log.e(TAG, "QueryThirdAccount google onSuccess");
                            ResultBindThirdAccountStateBody<ResultAndLoginBody> data = response.data;
                            // The query result goes to the caller unchanged; nothing is saved
                            // locally in this mode.
                            verifybindThirdAccountcallBack.onSuccess(data);

                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_GOOGLE,
                                        handUserId,
                                        "",
                                        "Query_GoogleLoginSuccess",
                                        response.data.getBindStatus()+"",
                                        "");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "QueryThirdAccount google onFailure" + errCode);
                            verifybindThirdAccountcallBack.onFail(String.valueOf(errCode));
                            ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_GOOGLE,
                                    "",
                                    e.getMessage()+"",
                                    "Query_GoogleLoginSuccess",
                                    "Query_fail",
                                    "");
                        }
                    }));
        } else if (ISQUERYANDBIND) {//绑定并登录

            ISQUERYANDBIND = false;

            Map<String, String> params = new HashMap<>();

            params.put("clientId",AppConfig.sClientId);
            params.put("idToken", idToken);
            params.put("accountId", accountId);

            OverseaNetworkApi.getService(OverseaApi.class)
                    .bindAndLogin(ParamsUtils.getInstance().generateBindAndLoginParams(handSdkToken,GOOGLE_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>>() {

                        @Override
                        public void onSuccess(BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>> response) {
                            Log.e(TAG, "BindAndLogin google onSuccess");
                            ResultBindThirdAccountStateBody<ResultAndLoginBody> data = response.data;

                            // Saving before the callback means handUserId and handSdkToken read by
                            // a later bind call already belong to the newly logged-in account.
                            saveDb(data.getData().getUserId(), data.getData().getToken(),AppConfig.LOGIN_TYPE_GOOGLE);

                            //正常登录回调
                            AppConfig.sToken = data.getData().getToken();
                            AppConfig.sUserId = data.getData().getUserId();

                            // email here is this method's parameter from the Google account, which
                            // shadows the field of the same name used by the Facebook path; both
                            // values are added to the body before the caller sees it.
                            data.getData().setEmail(email);
                            data.getData().setPictureUrl(pictureUrl);

                            queryAndBindThirdAccountcallBack.onSuccess(data);

                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_GOOGLE,
                                        handUserId,
                                        "",
                                        "ISQUERYANDBIND_GoogleLoginSuccess",
                                        response.data.getBindStatus()+"");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "BindAndLogin google onFailure" + errCode);
                            queryAndBindThirdAccountcallBack.onFail(String.valueOf(errCode));
                            ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_GOOGLE,
                                    handUserId,
                                    e.getMessage()+"",
                                    "ISQUERYANDBIND_GoogleLoginSuccess",
                                    "ISQUERYANDBIND_Fail");
                        }
                    }));
        } else {//正常登录

            Log.e(TAG, " 提交google登录信息: " + accountId);

            // Plain login sends only the account id and ID token through HmLoginOnPageModel;
            // success and failure end in callLoginSuccess or callLoginFail.
            HmLoginOnPageModel.getInstance().googleLogin(ParamsUtils.getInstance().generateGoogleLoginParams(accountId,idToken), new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                @Override
                public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                    Log.e(TAG, "submitGoogleInfo onSuccess: ");
                    ResultCommonLoginBody data = response.data;
                    // The session is stored before notifying, so listeners already find the new
                    // user id and token in shared preferences.
                    saveDb(data.getUserId(), data.getToken(),AppConfig.LOGIN_TYPE_GOOGLE);

                    callLoginSuccess(data, AppConfig.LOGIN_TYPE_GOOGLE,pictureUrl,email);
                    ThinkingAnalyticsUtils.getInstance().sdk_login_verify("google",
                            "success",
                            data.getUserId());
                }

                @Override
                public void onFailure(Throwable e) {
                    errCode = 1000;
                    if (e instanceof ExceptionHandle.ServerException) {
                        errCode = ((ExceptionHandle.ServerException) e).code;
                    }
                    Log.e(TAG, "submitGoogleInfo onFailure: " + errCode);
                    callLoginFail(String.valueOf(errCode));

                    ThinkingAnalyticsUtils.getInstance().sdk_login_verify("google",
                            "fail:"+e.getMessage(),
                            accountId);
                }
            });
        }
    }

    /**
     * Must receive the host's activity results: request code 999 is Google sign-in; any other code
     * goes to the Facebook CallbackManager so the callback registered in fbLogin can fire.
     */
    public void onActivityForResult(final int requestCode, final int resultCode, final Intent data) {
        LogUtils.e("onActivityForResult requestCode: " + requestCode + " resultCode:" + resultCode);
        String handSdkUserid = SharedPrefUtils.getHandSdkUserid(mActivity);

        if (requestCode != GOOGLE_SIGN_IN_CODE) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        } else {
            LogUtils.e("setActivityResultGoogle");

            // getResult throws ApiException when sign-in failed or was cancelled, which sends
            // control to the catch block instead of submitGoogleInfo.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtils.e("Id:" + account.getId() + "|Email:" + account.getEmail());

                Uri imgUrl = account.getPhotoUrl();

                // With no profile photo, getPhotoUrl is null and the picture URL passed on is "".
                submitGoogleInfo(account.getId(), account.getIdToken(), imgUrl != null ? imgUrl.toString() : "", account.getEmail());
                ThinkingAnalyticsUtils.getInstance().sdk_login("google",
                        "success",
                        "");
            } catch (ApiException error) {
                error.printStackTrace();
                Log.e("======", "ApiException:" + error.getMessage());
                // Failures report the Activity resultCode as text, not the ApiException status;
                // pending modes are checked query, bind, bind-and-login in that order, and the
                // flag is cleared before its callback runs.
                if (ISCHECK) {
                    ISCHECK = false;
                    verifybindThirdAccountcallBack.onFail(String.valueOf(resultCode));
                    if (handSdkUserid!=null){
                        ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_GOOGLE,
                                handSdkUserid,
                                error.getMessage()+"",
                                "Query_GoogleLoginFail",
                                "",
                                "");
                    }
                } else if (ISBINDACCOUNT) {
                    ISBINDACCOUNT = false;
                    bindThirdAccounCcallBack.onFail(String.valueOf(resultCode));
                    if (handSdkUserid!=null){
                        ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_GOOGLE,
                                handSdkUserid, error.getMessage()+"",
                                "Bind_GoogleLoginFail",
                                "",
                                "");
                    }
                } else if (ISQUERYANDBIND) {
                    ISQUERYANDBIND = false;
                    queryAndBindThirdAccountcallBack.onFail(String.valueOf(resultCode));
                    if (handSdkUserid!=null){
                        ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_GOOGLE,
                                handSdkUserid,
                                error.getMessage()+"",
                                "BindAndLogin_GoogleLoginFail",
                                "");
                    }
                } else {
                    // With no mode pending, the failure goes to the plain login listener.
                    callLoginFail(String.valueOf(resultCode));
                    ThinkingAnalyticsUtils.getInstance().sdk_login("google",
                            "fail_login"+error.getMessage(),"0");
                }
            }
        }

    }


    /**
     * If a current unexpired AccessToken exists, no dialog is shown and the token goes straight to
     * getBusinessToken; otherwise a callback is registered on mCallbackManager and the login
     * dialog opens, with its result arriving through onActivityForResult.
     */
    private void fbLogin(final Activity activity) {
        final String handUserId = SharedPrefUtils.getHandSdkUserid(mActivity);
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            getBusinessToken(accessToken);
        } else {
            // The callback closes over this call's activity and the stored user id read above, so
            // analytics use the id as it was when the login started.
            LoginManager.getInstance().registerCallback(mCallbackManager,
                    new FacebookCallback<com.facebook.login.LoginResult>() {
                        @Override
                        public void onSuccess(com.facebook.login.LoginResult loginResult) {
                            LogUtils.e("registerCallback onSuccess: " + loginResult.toString());
                            getBusinessToken(loginResult.getAccessToken());
                        }

                        @Override
                        public void onCancel() {
                            Log.e("====", "fb onCancel: ");
                            // Cancellation is reported as "1007" to whichever mode is pending,
                            // checked query, bind, then bind-and-login, else to the plain login
                            // listener.
                            if (ISCHECK) {
                                ISCHECK = false;
                                verifybindThirdAccountcallBack.onFail("1007");

                                if (handUserId!=null){
                                    ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                            handUserId,
                                            "1007",
                                            "Query_FBLoginCancel",
                                            "",
                                            "");
                                }
                            } else if (ISBINDACCOUNT) {
                                ISBINDACCOUNT = false;
                                bindThirdAccounCcallBack.onFail("1007");
                                if (handUserId!=null){
                                    ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                            handUserId,
                                            "1007",
                                            "Bind_FBLoginCancel",
                                            "",
                                            "");
                                }
                            } else if (ISQUERYANDBIND) {
                                ISQUERYANDBIND = false;
                                queryAndBindThirdAccountcallBack.onFail("1007");
                                ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        "1007",
                                        "BindAndLogin_FBLoginCancel",
                                        "");
                            } else {
                                callLoginFail("1007");
                                ThinkingAnalyticsUtils.getInstance().sdk_login("facebook",
                                        "cancel",
                                        "0");
                            }
                        }

                        @Override
                        public void onError(FacebookException error) {
                            Log.e("====", "fb error"+error);

                            // The first error on this instance starts one more login with the same
                            // permissions instead of failing; the flag is never set back to true
                            // in this class, so any later error takes the failure path.
                            if (FBInvalidSignature){
                                // 首次出错时重新发起一次登录
                                FBInvalidSignature = false;
                                // The retry reuses the callback already registered, so its outcome
                                // comes back through these same handlers.
                                LoginManager.getInstance().logInWithReadPermissions(
                                        activity,
                                        Arrays.asList("public_profile",
                                                "email",
                                                "user_friends",
                                                "gaming_user_picture",
                                                "gaming_profile"));
                            }else {
                                // After the retry, errors are reported as "1008" with the same
                                // mode priority as cancellation.
                                if (ISCHECK) {
                                    ISCHECK = false;
                                    verifybindThirdAccountcallBack.onFail("1008");
                                    if (handUserId!=null){
                                        ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                                handUserId,
                                                error+"",
                                                "Query_FBLoginError",
                                                "",
                                                "");
                                    }
                                } else if (ISBINDACCOUNT) {
                                    ISBINDACCOUNT = false;
                                    bindThirdAccounCcallBack.onFail("1008");
                                    if (handUserId!=null){
                                        ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                                handUserId,
                                                error+"",
                                                "Bind_FBLoginError",
                                                "",
                                                "");
                                    }
                                } else if (ISQUERYANDBIND) {
                                    ISQUERYANDBIND = false;
                                    queryAndBindThirdAccountcallBack.onFail("1008");
                                    ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_FACEBOOK,
                                            handUserId,
                                            error.getMessage()+"",
                                            "ISQUERYANDBIND_FaceBookFail",
                                            "");
                                } else {
                                    callLoginFail("1008");
                                    ThinkingAnalyticsUtils.getInstance().sdk_login("facebook",
                                            "error",
                                            "");
                                }
                            }
                        }
                    });

            // Read permissions include email and the gaming profile and picture; getBusinessToken
            // later reads email, name and picture from the Graph reply.
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends", "gaming_user_picture", "gaming_profile"));
        }
    }

    /**
     * Fetches the user's Graph profile for the token asynchronously; on completion it fills the
     * email, fbName and fbPictureUrl fields, then calls verifyFbLogin, which reads fbName and
     * fbPictureUrl from those fields, so the fields must be set first.
     */
    private void getBusinessToken(final AccessToken token) {
        LogUtils.e("getBusinessToken" + token.toString());
        GraphRequest request = GraphRequest.newMeRequest(
                token,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(JSONObject object, GraphResponse response) {
                        Log.e("====", "===Facebook_JSONObject============" + object);
                        try {
                            // Each reply sets the email: "" when it has none.
                            email = object != null ? object.optString("email") : "";
                            // Resetting name and picture keeps values from an earlier Facebook
                            // reply out of this login when the new reply has no object.
                            fbName = "";
                            fbPictureUrl = "";
                            if (object != null) {
                                // name and picture.data.url are required. If either is missing, a
                                // JSONException is thrown, which reports 1009 to the pending mode
                                // (or the plain login), and logs out of Facebook.
                                fbName = object.getString("name");
                                // The picture value is a nested object read as text and reparsed
                                // twice to reach picture, then data, then url.
                                String pictureJson = object.getString("picture");
                                String datas = new JSONObject(pictureJson).getString("data");
                                JSONObject pictureData = new JSONObject(datas);
                                fbPictureUrl = pictureData.getString("url");
                            }
                            // Analytics records success here, before the server has checked the
                            // token; the server's answer is logged separately in verifyFbLogin.
                            ThinkingAnalyticsUtils.getInstance().sdk_login("facebook",
                                    "success",
                                    "");
                            // With a null Graph object the user info sent is the text "null", and
                            // the name and picture are empty.
                            verifyFbLogin(token, object != null ? object.toString() : "null",email);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (ISCHECK) {
                                ISCHECK = false;
                                verifybindThirdAccountcallBack.onFail("1009");
                            } else if (ISBINDACCOUNT) {
                                ISBINDACCOUNT = false;
                                bindThirdAccounCcallBack.onFail("1009");
                            } else if (ISQUERYANDBIND) {
                                ISQUERYANDBIND = false;
                                queryAndBindThirdAccountcallBack.onFail("1009");
                            } else {
                                callLoginFail("1009");
                            }
                            ThinkingAnalyticsUtils.getInstance().sdk_login("facebook",
                                    "fail"+e.getMessage(),
                                    "0");

                            // Logging out clears the current AccessToken, so the next fbLogin
                            // opens the dialog instead of reusing the token that produced the bad
                            // reply.
                            LoginManager.getInstance().logOut();
                        }
                    }
                });
        Bundle parameters = new Bundle();
        // Requests a fixed field list including token_for_business; the whole reply object is
        // later passed on as the userInfo text.
        parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,age_range,first_name,last_name,token_for_business");

        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Sends a Facebook token to the server in the mode chosen by the flags, bind first, then
     * query, then bind-and-login, else plain login. Each request carries the account id and token
     * string from the AccessToken, a nickname, the picture URL and the Graph reply text.
     */
    private void verifyFbLogin(final AccessToken token, String infoObj,String Email) {
        final String handUserId = SharedPrefUtils.getHandSdkUserid(mActivity);
        String handSdkToken = SharedPrefUtils.getHandSdkToken(mActivity);
        final String accountId = token.getUserId();
        String userToken = token.getToken();
        Log.e("facebookUserId",accountId+"456");

        // Set before any request, so AppConfig.FACEBOOK_USERID holds the Facebook user id even if
        // the server call later fails.
        AppConfig.FACEBOOK_USERID = token.getUserId();

        Profile profile = Profile.getCurrentProfile();
        // The nickname comes from the cached Profile when there is one, otherwise from the Graph
        // name parsed in getBusinessToken, which is "" for a null reply.
        String nickname = fbName;

        if (profile != null) {
            nickname = profile.getName();
            LogUtils.e("===nickName====" + nickname);
        }

        // A non-empty picture URL that does not start with "http" is blanked to "".
        if (fbPictureUrl != null && !fbPictureUrl.equals("")) {
            // startsWith("http") already covers https. Example: a URL starting with https is kept,
            // while a value like //host/pic.png becomes "" before any request reads fbPictureUrl.
            if (!(fbPictureUrl.startsWith("http") || fbPictureUrl.startsWith("https"))) {
                fbPictureUrl = "";
            }else {
                LogUtils.e("fbPictureUrl: " + fbPictureUrl);
            }
        }

        if (ISBINDACCOUNT) {
            // Cleared before the request, so a later Facebook sign-in falls to the next pending
            // mode or to plain login.
            ISBINDACCOUNT = false;

            //正常绑定
            Map<String, String> params = new HashMap<>();

            params.put("accountId", accountId);
            params.put("userToken", userToken);
            params.put("nickname", nickname);
            params.put("pictureUrl", fbPictureUrl);
            params.put("userInfo", infoObj);

            OverseaNetworkApi.getService(OverseaApi.class)
                    .bindThirdAccount(ParamsUtils.getInstance().generateThirdAccountParams(handSdkToken,FACEBOOK_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<String>>() {

                        @Override
                        public void onSuccess(BaseResponse<String> response) {
                            // As on the Google path, a bind passes only the response message to
                            // the caller.
                            bindThirdAccounCcallBack.onSuccess(response.msg);
                            Log.e(TAG, "BindThirdAccount facebook onSuccess");
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        response.msg+"",
                                        "Bind_FBLoginSuccess",
                                        "",
                                        "bind_success");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "BindThirdAccount facebook onFailure" + errCode);
                            bindThirdAccounCcallBack.onFail(String.valueOf(errCode));

                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bind_account(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        e.getMessage()+"",
                                        "Bind_FBLoginSuccess",
                                        "fail",
                                        "bind_fail");
                            }
                        }
                    }));
        } else if (ISCHECK) { // 查询
            ISCHECK = false;

            Map<String, String> params = new HashMap<>();

            params.put("accountId",accountId);
            params.put("userToken", userToken);
            params.put("nickname", nickname);
            params.put("pictureUrl", fbPictureUrl);
            params.put("userInfo", infoObj);

            OverseaNetworkApi.getService(OverseaApi.class)
                    .verifybindThirdAccount(ParamsUtils.getInstance().generateQueryThirdAccountParams(FACEBOOK_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>>() {

                        @Override
                        public void onSuccess(BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>> response) {
                            Log.e(TAG, "QueryThirdAccount facebook onSuccess");
                            ResultBindThirdAccountStateBody<ResultAndLoginBody> data = response.data;
                            // Query mode stores nothing locally; the caller acts on the bind state
                            // in data.
                            verifybindThirdAccountcallBack.onSuccess(data);
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        response.msg+"",
                                        "Query_FBLoginSuccess",
                                        data.getBindStatus()+"",
                                        "");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "QueryThirdAccount facebook onFailure " + errCode);
                            verifybindThirdAccountcallBack.onFail(String.valueOf(errCode));
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_query_bind(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        e.getMessage()+"",
                                        "Query_FBLoginSuccess",
                                        "fail",
                                        "");
                            }
                        }
                    }));
        } else if (ISQUERYANDBIND) {//绑定并登录

            ISQUERYANDBIND = false;

            Map<String, String> params = new HashMap<>();

            params.put("accountId",accountId);
            params.put("userToken", userToken);
            params.put("nickname", nickname);
            params.put("pictureUrl", fbPictureUrl);
            params.put("userInfo", infoObj);

            OverseaNetworkApi.getService(OverseaApi.class)
                    .bindAndLogin(ParamsUtils.getInstance().generateBindAndLoginParams(handSdkToken,FACEBOOK_THIRD,params))
                    .compose(OverseaNetworkApi.getInstance().applySchedulers(new BaseObserver<BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>>>() {

                        @Override
                        public void onSuccess(BaseResponse<ResultBindThirdAccountStateBody<ResultAndLoginBody>> response) {
                            Log.e(TAG, "BindAndLogin facebook onSuccess");
                            ResultBindThirdAccountStateBody<ResultAndLoginBody> data = response.data;

                            // Email is the argument taken from the Graph reply and fbPictureUrl is
                            // the field as filtered above; both are set on the body before saving
                            // and before the callback runs.
                            data.getData().setEmail(Email);
                            data.getData().setPictureUrl(fbPictureUrl);

                            AppConfig.sUserId = data.getData().getUserId();
                            AppConfig.sToken= data.getData().getToken();

                            // The session is saved before the callback so later bind calls use
                            // this account's stored token.
                            saveDb(data.getData().getUserId(),data.getData().getToken(),AppConfig.LOGIN_TYPE_FACEBOOK);

                            queryAndBindThirdAccountcallBack.onSuccess(data);
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        response.msg+"",
                                        "BindAndLogin_FBLoginSuccess",
                                        data.getBindStatus()+"");
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            errCode = 1000;
                            if (e instanceof ExceptionHandle.ServerException) {
                                errCode = ((ExceptionHandle.ServerException) e).code;
                            }
                            Log.e(TAG, "BindAndLogin facebook onFailure " + errCode);
                            queryAndBindThirdAccountcallBack.onFail(String.valueOf(errCode));
                            if (handUserId!=null){
                                ThinkingAnalyticsUtils.getInstance().sdk_bindAndLogin(AppConfig.LOGIN_TYPE_FACEBOOK,
                                        handUserId,
                                        e.getMessage()+"",
                                        "BindAndLogin_FBLoginSuccess",
                                        "ISQUERYANDBIND_Fail");
                            }
                        }
                    }));
        } else {//正常登录

            // Plain login passes the Facebook values through ParamsUtils to HmLoginOnPageModel;
            // the outcome is reported through callLoginSuccess or callLoginFail.
            HmLoginOnPageModel.getInstance().fbLogin(ParamsUtils.getInstance()
                    .generateFacebookLoginParams(accountId,userToken,nickname,fbPictureUrl,infoObj),new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {

                @Override
                public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                    Log.e(TAG, "loginThirdAccount facebook onSuccess ");

                    ResultCommonLoginBody data = response.data;
                    saveDb(data.getUserId(), data.getToken(),AppConfig.LOGIN_TYPE_FACEBOOK);
                    callLoginSuccess(data, AppConfig.LOGIN_TYPE_FACEBOOK,fbPictureUrl,Email);

                    ThinkingAnalyticsUtils.getInstance().sdk_login_verify("facebook",
                            "success",
                            data.getUserId());
                }

                @Override
                public void onFailure(Throwable e) {
                    Log.e(TAG, "loginThirdAccount facebook onFailure " + errCode);
                    errCode = 1000;
                    if (e instanceof ExceptionHandle.ServerException) {
                        errCode = ((ExceptionHandle.ServerException) e).code;
                    }
                    // On a failed server login the Facebook session is dropped, so the next
                    // fbLogin shows the dialog instead of resending the same token.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
                    if (isLoggedIn) {
                        LoginManager.getInstance().logOut();
                    }
                    callLoginFail(String.valueOf(errCode));
                    ThinkingAnalyticsUtils.getInstance().sdk_login_verify("facebook",
                            "fail:"+e.getMessage(),
                            "");
                }
            });
        }
    }

    /**
     * Logs in as a guest with the id returned by HmLoginOnPageModel.getTouristUserIdToDb; no
     * sign-in Activity is involved, so the result arrives only through this observer.
     */
    public void touristLogin(Activity context) {
        String uuid = HmLoginOnPageModel.getInstance().getTouristUserIdToDb();
        HmLoginOnPageModel.getInstance().touristLogin(ParamsUtils.getInstance().generateTouristLoginParams(uuid), new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
            @Override
            public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                Log.e(TAG, "touristLogin onSuccess " + response.data.getHasRegistered());
                ResultCommonLoginBody data = response.data;
                saveDb(data.getUserId(), data.getToken(),AppConfig.LOGIN_TYPE_TOURIST);
                // Tourist logins carry a null picture URL and an empty email into the LoginResult.
                callLoginSuccess(data, AppConfig.LOGIN_TYPE_TOURIST,null,"");
                ThinkingAnalyticsUtils.getInstance().sdk_login_verify("tourist",
                        "success",
                        data.getUserId());
            }

            @Override
            public void onFailure(Throwable e) {
                errCode = 1000;
                if (e instanceof ExceptionHandle.ServerException) {
                    errCode = ((ExceptionHandle.ServerException) e).code;
                }
                Log.e(TAG, "touristLogin onFailure " + errCode);
                callLoginFail(String.valueOf(errCode));

                ThinkingAnalyticsUtils.getInstance().sdk_login_verify("tourist",
                        "fail:"+e.getMessage(),
                        "");

            }
        });
    }

    /**
     * Reports the exception message as the failure text; a null message is passed on as null.
     */
    private void callLoginFail(Throwable e) {
        callLoginFail(e.getMessage());
    }

    /**
     * 12 is the login result code on HmHandler.sCallback.
     */
    private void callLoginFail(String msg) {
        // Plain-login failures in this class end here, with a code as text such as "1007", "1008",
        // "1009", a server code, "1000", or the Activity result code from a failed Google sign-in.
        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, msg);
    }

    /**
     * Publishes a completed plain login: copies user id, name and token into AppConfig, builds the
     * LoginResult, sends it to HmHandler.sCallback, and follows with a register event when the
     * server reports hasRegistered as "0".
     */
    private void callLoginSuccess(ResultCommonLoginBody loginInfo, String type, String pictureUrl,String Email) {
        LoginResult loginResult = new LoginResult(loginInfo);

        AppConfig.sUserId = loginInfo.getUserId();
        AppConfig.sUserName = loginInfo.getUsername();
        AppConfig.sToken = loginInfo.getToken();

        String method;
        // Only tourist logins get the bind-phone and bind-SDK-user flags copied as text; Google
        // and Facebook logins leave those fields as the LoginResult constructor set them.
        if (type.equals(AppConfig.LOGIN_TYPE_TOURIST)) {
            loginResult.setIsBindPhone(loginInfo.getHasBindMobile().toString());
            loginResult.setIsBindSdkUserId(loginInfo.getIsBindSdkUserId().toString());
            method = "tourist";
        } else if (type.equals(AppConfig.LOGIN_TYPE_FACEBOOK)) {
            method = "facebook";
        } else {
            method = "google";
        }

        loginResult.setPictureUrl(pictureUrl);
        loginResult.setEmail(Email);

        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_LOGIN, loginResult);
        // The register event is sent after the login success, so listeners see the login first.
        // Example: a first Facebook login with hasRegistered "0" gives a login onSuccess, then
        // TYPE_REGISTER with "facebook".
        if (loginInfo.getHasRegistered().equals("0")) {
            callRegister(method);
        }
    }

    /**
     * Register events carry no data object, only the login method text.
     */
    private void callRegister(String type) {
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_REGISTER, null, type);
    }

    /**
     * Persists the session; these values are read back as handUserId and handSdkToken by later
     * bind, query and bind-and-login calls.
     */
    private void saveDb(String userId, String token,String type) {
        SharedPrefUtils.setHandLoginType(mActivity, type);
        SharedPrefUtils.setHandSdkUserid(mActivity, userId);
        SharedPrefUtils.setHandSdkToken(mActivity, token);
    }
}
