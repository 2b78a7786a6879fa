/*
 * Drives the login screen for Google, Facebook and guest (tourist) sign-in. Each entry method
 * either starts a provider flow or sends a server request, and provider results come back through
 * onActivityForResult before the credentials go to the backend through Home.Model. Every server
 * response ends in one shared path. A successful login is saved to the account database, published
 * in the static AppConfig fields and reported to HmHandler.sCallback, while a failure is reported
 * through onFail; both then call mView.complete(). The host must forward activity results here,
 * because mCallbackManager only sees the Facebook result through onActivityForResult.
 */
package com.meltavio.oversea.login.home;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.bean.result.ResultCommonLoginBody;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.network.errorhandler.ExceptionHandle;
import com.meltavio.oversea.network.observer.BaseObserver;
import com.meltavio.oversea.utils.LogUtils;
import com.meltavio.oversea.utils.ParamsUtils;
import com.meltavio.oversea.utils.Utils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter implements Home.Presenter {
    private String TAG = "====";
    private Home.View mView;
    private Home.Model mModel;
    /**
     * Created once per presenter; fbLogin registers the Facebook callback on it and
     * onActivityForResult feeds it every non-Google activity result.
     */
    private CallbackManager mCallbackManager;
    private Activity mActivity = null;
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Request code that onActivityForResult uses to tell the Google sign-in result apart from
     * Facebook's; any other code is handed to mCallbackManager.
     */
    private final int GOOGLE_SIGN_IN_CODE = 999;

    public HomePresenter(Home.View view, Home.Model model) {
        mCallbackManager = CallbackManager.Factory.create();
        this.mModel = model;
        this.mView = view;
        // Lets the view call back into this presenter; fbLogin later casts this same view to
        // HomeFragment.
        mView.setPresenter(this);
    }

    /**
     * Asks for the email and an ID token for AppConfig.sClientId, so the account returned later
     * carries the token that submitGoogleInfo sends to the server, then launches the sign-in
     * screen under GOOGLE_SIGN_IN_CODE.
     */
    private void googleSignIn(Activity activity) {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestIdToken(AppConfig.sClientId)
                .build();
        // Assigned before getGoogleIntent runs, so its null check passes and it only returns the
        // intent.
        mGoogleSignInClient = GoogleSignIn.getClient(activity, gso);
        activity.startActivityForResult(getGoogleIntent(activity), GOOGLE_SIGN_IN_CODE);
    }

    /**
     * Returns the sign-in intent of the current client; if none exists yet, googleSignIn is called
     * first to create it, which also starts the sign-in screen.
     */
    public Intent getGoogleIntent(Activity activity) {
        if (mGoogleSignInClient == null) {
            googleSignIn(activity);
        }
        return mGoogleSignInClient.getSignInIntent();
    }

    @Override
    public void googleLogin(Activity activity) {
        // Only starts the flow; the signed-in account arrives later in onActivityForResult.
        googleSignIn(activity);
        this.mActivity = activity;
    }

    /**
     * Sends the Google account id and ID token to the server; pictureUrl is not sent and is only
     * passed on to the login callback.
     */
    private void submitGoogleInfo(String id, String token, String pictureUrl) {
        mModel.googleLogin(
                ParamsUtils.getInstance().generateGoogleLoginParams(id, token),
                new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                        Log.e(TAG, "submitGoogleInfo onSuccess: ");
                        ResultCommonLoginBody bean = response.data;
                        saveDb(bean, AppConfig.LOGIN_TYPE_GOOGLE);
                        callLoginSuccess(bean, AppConfig.LOGIN_TYPE_GOOGLE, pictureUrl);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("google","success", response.data.getUserId());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // Server errors carry their own message field; other throwables fall back
                        // to their getMessage text, and only the server case is reported to
                        // analytics.
                        if (e instanceof ExceptionHandle.ServerException) {
                            String message = ((ExceptionHandle.ServerException) e).message;
                            Log.e(TAG, "submitGoogleInfo onFailure: " + message);
                            callLoginFail(message);
                            ThinkingAnalyticsUtils.getInstance().sdk_login_verify("google","fail:"+e.getMessage(), "");
                        } else {
                            callLoginFail(e);
                        }
                    }
                }
        );
    }

    @Override
    public void fbLogin(Activity activity) {
        this.mActivity = activity;
        // A still-valid Facebook session is logged out first, so the login below starts without a
        // cached session.
        boolean isLoggedIn = false;
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null && !accessToken.isExpired()) {
            isLoggedIn = true;
        }
        if (isLoggedIn) {
            //Logged in with Facebook
            LoginManager.getInstance().logOut();
        }

        // The callback is registered before login starts; its methods only run once
        // onActivityForResult forwards the result to mCallbackManager.
        LoginManager.getInstance().registerCallback(
                mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.e("registerCallback onSuccess: " + loginResult.toString());
                        getBusinessToken(loginResult.getAccessToken());
                        ThinkingAnalyticsUtils.getInstance().sdk_login("facebook","success","");

                    }

                    @Override
                    public void onCancel() {
                        Log.e("====", "fb onCancel: ");
                        callLoginFail(Utils.getString(Utils.getIdentifier("hand_sdk_login_facebook_cancel", "string")));
                        ThinkingAnalyticsUtils.getInstance().sdk_login("facebook","cancel","0");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        callLoginFail(error);
                        ThinkingAnalyticsUtils.getInstance().sdk_login("facebook","fail","0");
                    }
                }
        );
        // mView must be a HomeFragment, otherwise this cast throws ClassCastException.
        LoginManager.getInstance().logInWithReadPermissions((HomeFragment) mView, Arrays.asList("public_profile", "email", "user_friends"));
    }

    /**
     * Asks the Graph API for the signed-in user's profile fields, including token_for_business,
     * and hands the JSON to verifyFbLogin when the asynchronous request completes.
     */
    private void getBusinessToken(final AccessToken accessToken) {
        LogUtils.e("getBusinessToken" + accessToken.toString());
        GraphRequest request = GraphRequest.newMeRequest(
                accessToken,
                new GraphRequest.GraphJSONObjectCallback() {
                    @Override
                    public void onCompleted(
                            final JSONObject object,
                            GraphResponse response) {
                        try {
                            // getString throws JSONException when token_for_business is absent,
                            // which ends the login through callLoginFail; a null object instead
                            // gives an empty token and the text "null" as user info.
                            String token_to_str = object != null ? object.getString("token_for_business") : "";
                            String fbToken = !TextUtils.isEmpty(token_to_str) ? token_to_str : "";
                            verifyFbLogin(accessToken, fbToken, object != null ? object.toString() : "null");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            callLoginFail(e);
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,email,link,gender,birthday,picture,locale,age_range,first_name,last_name,token_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Takes the user id and access token from the Facebook token, and the name and a 200 by 200
     * picture URL from the current Profile. Empty strings are used when there is no profile, and
     * all of these are sent together with the Graph JSON.
     */
    private void verifyFbLogin(AccessToken accessToken, String fbToken, String userInfo) {
        final String userId = accessToken.getUserId();
        accessToken.getApplicationId();
        final String accessToken_str = accessToken.getToken();
        Profile profile = Profile.getCurrentProfile();
        final String name = profile != null ? profile.getName() : "";
        final String pictureUrl = profile != null ? profile.getProfilePictureUri(200, 200).toString() : "";
        Log.e("====", "===pictureUrl============" + pictureUrl);
        mModel.fbLogin(
                ParamsUtils.getInstance().generateFacebookLoginParams(userId, accessToken_str, name, pictureUrl, userInfo),
                new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                        ResultCommonLoginBody bean = response.data;
                        saveDb(bean, AppConfig.LOGIN_TYPE_FACEBOOK);
                        callLoginSuccess(bean, AppConfig.LOGIN_TYPE_FACEBOOK, pictureUrl);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("facebook","success", response.data.getUserId());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callLoginFail(e);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("facebook","fail:"+e.getMessage(), "");
                    }
                }
        );
    }

    @Override
    public void touristLogin(Activity activity) {
        this.mActivity = activity;
        // Empty when no tourist account is stored, so the server then receives an empty user id;
        // after a success, saveDb stores the returned id under LOGIN_TYPE_TOURIST for the next
        // call.
        String user_id = mModel.getTouristUserIdToDb();
        mModel.touristLogin(
                ParamsUtils.getInstance().generateTouristLoginParams(user_id),
                new BaseObserver<BaseResponse<ResultCommonLoginBody>>() {
                    @Override
                    public void onSuccess(BaseResponse<ResultCommonLoginBody> response) {
                        ResultCommonLoginBody bean = response.data;
                        saveDb(bean, AppConfig.LOGIN_TYPE_TOURIST);
                        // Guest logins have no picture, so the callback gets a null picture URL.
                        callLoginSuccess(bean, AppConfig.LOGIN_TYPE_TOURIST, null);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("tourist","success", response.data.getUserId());
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        callLoginFail(e);
                        ThinkingAnalyticsUtils.getInstance().sdk_login_verify("tourist","fail:"+e.getMessage(), "");
                    }
                }
        );
    }

    /**
     * 此处处理回调
     */
    @Override
    public void onActivityForResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("onActivityForResult requestCode: " + requestCode);
        // Google results are parsed here; every other request code, including Facebook's, goes to
        // mCallbackManager.
        if (requestCode == GOOGLE_SIGN_IN_CODE) {
            LogUtils.e("setActivityResultGoogle");
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task == null) LogUtils.e("task：null");
            try {
                // getResult throws ApiException when sign-in did not succeed, and that is reported
                // through callLoginFail with the exception's message.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                LogUtils.e("Id:" + account.getId() + "|Email:" + account.getEmail());
                Uri pictureUrl = account.getPhotoUrl();
                LogUtils.e("onActivityForResult pictureUrl: " + pictureUrl);
                submitGoogleInfo(account.getId(), account.getIdToken(), pictureUrl != null ? pictureUrl.toString() : "");
                ThinkingAnalyticsUtils.getInstance().sdk_login("google","success", account.getId());
            } catch (ApiException e) {
                e.printStackTrace();
                LogUtils.e("ApiException222:" + e.getMessage());
                callLoginFail(e.getMessage());
                ThinkingAnalyticsUtils.getInstance().sdk_login("google","fail_login"+e.getMessage(),"0");
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Publishes the session to the static AppConfig fields before notifying HmHandler.sCallback.
     * The register type defaults to google, and tourist logins also copy the phone and SDK-user
     * binding flags, which must be non-null here. A hasRegistered of "0" sends a second, register
     * callback after the login one, and mView.complete() runs last.
     */
    private void callLoginSuccess(ResultCommonLoginBody bean, String loginType, String pictureUrl) {
        com.meltavio.oversea.bean.cp.callback.LoginResult loginResult = new com.meltavio.oversea.bean.cp.callback.LoginResult(bean);
        AppConfig.sUserId = bean.getUserId();
        AppConfig.sUserName = bean.getUsername();
        AppConfig.sToken = bean.getToken();
        String type = "google";
        if (loginType.equals(AppConfig.LOGIN_TYPE_TOURIST)) {
            type = "tourist";
            loginResult.setIsBindPhone(bean.getHasBindMobile().toString());
            loginResult.setIsBindSdkUserId(bean.getIsBindSdkUserId().toString());
        } else if (loginType.equals(AppConfig.LOGIN_TYPE_FACEBOOK)) {
            type = "facebook";
        }
        loginResult.setPictureUrl(pictureUrl);
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_CALLBACK_LOGIN, loginResult);
        if (bean.getHasRegistered().equals("0")) {
            callRegister(type);
        }
        mView.complete();
    }

    private void callLoginFail(Throwable throwable) {
        callLoginFail(throwable.getMessage());
    }

    /**
     * Every failure path ends here, so the view is completed after failure just as after success.
     */
    private void callLoginFail(String msg) {
        HmHandler.sCallback.onFail(HmHandler.TYPE_CALLBACK_LOGIN, msg);
        mView.complete();
    }

    private void callRegister(String registeringMethod) {
        HmHandler.sCallback.onSuccess(HmHandler.TYPE_REGISTER, null, registeringMethod);
    }

    private void saveDb(ResultCommonLoginBody bean, String loginType) {
        saveDb(bean, loginType, "", "");
    }

    /**
     * Nothing is stored when the server returns no user id. mobile and verifyCode are empty for
     * these logins, and the row gets the app id from AppConfig and the current time in
     * milliseconds.
     */
    private void saveDb(ResultCommonLoginBody bean, String loginType, String mobile, String verifyCode) {
        if (TextUtils.isEmpty(bean.getUserId())) return;
        AccountInfo info = new AccountInfo(bean.getUserId(), mobile, verifyCode,
                AppConfig.sAppId, bean.getToken(), bean.getUsername(),
                loginType, System.currentTimeMillis());
        mModel.insertAccountToDb(info);
    }

}
