/* Stand-in for the Facebook SDK's LoginManager. Sign-in goes the Android way: logInWithReadPermissions
   starts the sign-in screen (action ACTION_LOGIN) for a result with REQUEST_CODE, and the result, passed
   to CallbackManager.onActivityResult, becomes onSuccess / onCancel / onError of the registered callback.
   Nobody signs in unless a run or test answers that screen: signedInResult(...) builds the answer for a
   user (RESULT_OK), errorResult(...) an error; RESULT_CANCELED is a cancel. On success the current
   AccessToken (new random token, the user id, the requested permissions) and Profile are set. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 0xface;
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stub.permissions";
    private static final String EXTRA_USER = "com.facebook.stub.user";
    private static final String EXTRA_ERROR = "com.facebook.stub.error";

    private static LoginManager sInstance;

    private Set<String> pendingPermissions = new LinkedHashSet<>();
    private String pendingApplicationId;

    public static synchronized LoginManager getInstance() {
        if (sInstance == null) {
            sInstance = new LoginManager();
        }
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            @Override
            public boolean onActivityResult(int resultCode, Intent data) {
                onLoginResult(resultCode, data, callback);
                return true;
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(loginIntent(activity, permissions), REQUEST_CODE);
    }

    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        fragment.startActivityForResult(loginIntent(fragment.requireContext(), permissions), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** The sign-in screen's answer (pass with RESULT_OK) for a user; email and pictureUrl may be null. */
    public static Intent signedInResult(String userId, String name, String email, String pictureUrl) {
        return signedInResult(userId, name, email, pictureUrl, null);
    }

    /** As above, with the user's friends who use the app: objects with "id" and "name" ("/me/friends"). */
    public static Intent signedInResult(String userId, String name, String email, String pictureUrl,
                                        JSONArray friends) {
        JSONObject user = new JSONObject();
        try {
            user.put("id", userId);
            user.put("name", name);
            if (email != null) {
                user.put("email", email);
            }
            if (pictureUrl != null) {
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
            }
            user.put("friends", friends != null ? friends : new JSONArray());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return new Intent().putExtra(EXTRA_USER, user.toString());
    }

    /** The sign-in screen's answer when sign-in failed with the given message. */
    public static Intent errorResult(String message) {
        return new Intent().putExtra(EXTRA_ERROR, message);
    }

    private Intent loginIntent(Context context, Collection<String> permissions) {
        pendingPermissions = new LinkedHashSet<>(permissions);
        int appIdRes = context.getResources().getIdentifier("facebook_app_id", "string", context.getPackageName());
        // The app id comes from the string resource named "facebook_app_id", not from the
        // manifest's com.facebook.sdk.ApplicationId meta-data that the SDK reads; without that
        // resource it stays null.
        pendingApplicationId = appIdRes != 0 ? context.getString(appIdRes) : null;
        return new Intent(ACTION_LOGIN)
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
    }

    private void onLoginResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            callback.onError(new FacebookException(data.getStringExtra(EXTRA_ERROR)));
            return;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_USER)) {
            callback.onError(new FacebookException("Unexpected call to LoginManager.onActivityResult"));
            return;
        }
        JSONObject user;
        try {
            user = new JSONObject(data.getStringExtra(EXTRA_USER));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return;
        }
        // The token is random hex made on this device, unlike the SDK, where Facebook's servers
        // issue it.
        String token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        AccessToken accessToken = new AccessToken(token, pendingApplicationId, user.optString("id"),
                pendingPermissions, user);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(new Profile(user.optString("id"), user.optString("name")));
        callback.onSuccess(new LoginResult(accessToken, accessToken.getPermissions()));
    }
}
