/*
 * Exercises account login through HmGameSdk and HmHandler for the three login types: 101 for
 * Google, 102 for Facebook and 103 for tourist, as the request paths and register_type show.
 * Helpers from SdkTestBase supply the demo activity (started), feed a result to the pending
 * sign-in screen (answer) and wait for success (loggedIn). Each test checks the session in the
 * static AppConfig fields, the values SharedPrefUtils saved, the bodies the test server received,
 * and the events logged to the Facebook and Firebase analytics fakes. switchAccount is called
 * between logins because otherwise the saved session is reused.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.facebook.AccessToken;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.utils.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class LoginJobsTest extends SdkTestBase {

    private static boolean logged(List<Pair<String, Bundle>> events, String name, String key, String value) {
        // The list is copied before streaming, so events logged by another thread during the
        // search don't disturb it.
        return new ArrayList<>(events).stream().anyMatch(e -> e.first.equals(name) && value.equals(e.second.getString(key)));
    }

    @Test
    public void touristLoginFillsSessionAndRegistersOnce() {
        MainActivity demo = started();
        Result<LoginResult> result = new Result<>();
        HmGameSdk.getInstance().login(demo, 103, result);
        LoginResult r = loggedIn(result);
        assertTrue(r.getUserId().length() > 0 && r.getUsername().length() > 0 && r.getToken().length() > 0);
        // A new tourist has neither a phone nor a linked id, both reported as "0".
        assertEquals("0", r.getIsBindPhone());
        assertEquals("0", r.getIsBindSdkUserId());
        assertEquals(r.getToken(), AppConfig.sToken);
        assertEquals(r.getUserId(), AppConfig.sUserId);
        assertEquals(r.getUsername(), AppConfig.sUserName);
        // The saved login type, user id and token are what a later login reuses, so all three must
        // match this login.
        assertEquals("103", SharedPrefUtils.getHandLoginType(demo));
        assertEquals(r.getUserId(), SharedPrefUtils.getHandSdkUserid(demo));
        assertEquals(r.getToken(), SharedPrefUtils.getHandSdkToken(demo));
        assertTrue(logged(AppEventsLogger.getLoggedEvents(), "fb_mobile_complete_registration", "fb_registration_method", "tourist"));
        assertTrue(logged(FirebaseAnalytics.getLoggedEvents(), "handsdk_register", "register_type", "103"));

        // A tourist who logs in again on this device after switching is the same account, not a new one.
        HmHandler.getInstance().switchAccount(new Result<>());
        // Clearing the list means only the second login's events are checked for a repeated
        // registration.
        AppEventsLogger.getLoggedEvents().clear();
        assertEquals(r.getUserId(), loggedIn(login(demo, 103)).getUserId());
        assertTrue(!logged(AppEventsLogger.getLoggedEvents(), "fb_mobile_complete_registration", "fb_registration_method", "tourist"));
    }

    @Test
    public void facebookLoginButtonSendsGraphDataAndToken() throws Exception {
        MainActivity demo = started();
        // A unique id lets the test find this user's request among those sent by earlier tests.
        String fbUser = unique("fb");
        button(demo.getWindow().getDecorView(), "login").performClick();
        // The login button opened the Facebook sign-in screen; answer completes it with a
        // signed-in user who has a name, email and picture.
        answer(demo, Activity.RESULT_OK, LoginManager.signedInResult(fbUser, "Ann Lee", "ann@example.com", "https://pics.example/ann.png"));
        // urltx is set by the demo activity once login succeeds, so it is the signal to stop
        // waiting.
        waitFor(() -> demo.urltx != null);
        assertEquals("https://pics.example/ann.png", demo.urltx);
        // The toast shows the login result's text, so its fields can be read from it.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("username='Ann Lee'"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("email='ann@example.com'"));
        // The request body for this user is parsed as JSON to check the access token and picture
        // that were sent.
        JSONObject sent = new JSONObject(server.received("api/facebook/login").stream().filter(b -> b.contains(fbUser)).findFirst().get());
        assertEquals(AccessToken.getCurrentAccessToken().getToken(), sent.getString("userToken"));
        assertEquals("https://pics.example/ann.png", sent.getString("pictureUrl"));
        assertEquals("102", SharedPrefUtils.getHandLoginType(demo));
        assertEquals(AppConfig.sToken, SharedPrefUtils.getHandSdkToken(demo));

        // A second Facebook user without an email does not get the first user's.
        HmHandler.getInstance().switchAccount(new Result<>());
        String noEmailUser = unique("fb");
        Result<LoginResult> second = login(demo, 102);
        answer(demo, Activity.RESULT_OK, LoginManager.signedInResult(noEmailUser, "Bo Ray", null, "https://pics.example/bo.png"));
        assertEquals("", loggedIn(second).getEmail());
        // The request for the second user must not carry the first user's email, so no state leaks
        // between sign-ins.
        assertFalse(server.received("api/facebook/login").stream().filter(b -> b.contains(noEmailUser)).findFirst().get().contains("ann@"));
    }

    @Test
    public void facebookSignInFailures() {
        MainActivity demo = started();
        Result<LoginResult> cancelled = login(demo, 102);
        // A cancelled Facebook screen fails with 1007.
        answer(demo, Activity.RESULT_CANCELED, null);
        waitFor(cancelled::done);
        assertEquals("1007", cancelled.fail);

        Result<LoginResult> noPicture = login(demo, 102);
        answer(demo, Activity.RESULT_OK, LoginManager.signedInResult(unique("fb"), "Bo", null, null));
        waitFor(noPicture::done);
        assertEquals("1009", noPicture.fail);
        // A sign-in without a picture fails with 1009, and the Facebook access token is cleared as
        // well.
        assertNull(AccessToken.getCurrentAccessToken());

        // The first sign-in error starts sign-in once more; a second error is reported.
        Result<LoginResult> error = login(demo, 102);
        answer(demo, Activity.RESULT_OK, LoginManager.errorResult("invalid key hash"));
        // The first error answer makes the SDK open sign-in again, and the second answer goes to
        // that new screen.
        answer(demo, Activity.RESULT_OK, LoginManager.errorResult("invalid key hash"));
        waitFor(error::done);
        assertEquals("1008", error.fail);
    }

    @Test
    public void googleLoginThroughActivityResult() throws Exception {
        MainActivity demo = started();
        String googleId = unique("g");
        Result<LoginResult> result = login(demo, 101);
        answer(demo, Activity.RESULT_OK, GoogleSignIn.signedInResult(googleId, "cy@example.com", "https://pics.example/cy.png", "id-token"));
        LoginResult r = loggedIn(result);
        assertEquals("cy@example.com", r.getEmail());
        assertEquals("https://pics.example/cy.png", r.getPictureUrl());
        assertEquals("101", SharedPrefUtils.getHandLoginType(demo));
        assertTrue(server.received("api/google/login").stream().anyMatch(b -> b.contains(googleId)));

        HmHandler.getInstance().switchAccount(new Result<>());
        Result<LoginResult> cancelled = login(demo, 101);
        answer(demo, Activity.RESULT_CANCELED, null);
        waitFor(cancelled::done);
        // A cancelled Google screen fails with the result code itself turned into text.
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), cancelled.fail);

        Result<LoginResult> refused = login(demo, 101);
        // Without an id token, the Google login fails with 2001.
        answer(demo, Activity.RESULT_OK, GoogleSignIn.signedInResult(unique("g"), null, null, null));
        waitFor(refused::done);
        assertEquals("2001", refused.fail);

        Result<LoginResult> noNetwork = login(demo, 101);
        // Going offline after sign-in has opened but before the answer makes only the server call
        // fail, with 1000.
        offline();
        answer(demo, Activity.RESULT_OK, GoogleSignIn.signedInResult(unique("g"), null, null, "id-token"));
        waitFor(noNetwork::done);
        online();
        assertEquals("1000", noNetwork.fail);
    }

    @Test
    public void secondLoginReusesSavedTokenUntilServerRefusesIt() throws Exception {
        MainActivity demo = started();
        LoginResult first = loggedIn(login(demo, 103));
        int tokenLogins = server.received("api/token/login").size();
        LoginResult again = loggedIn(login(demo, 103));
        // The second tourist login opens no sign-in screen; it sends the saved token to
        // api/token/login instead, exactly once.
        assertNull(shadowOf(demo).getNextStartedActivityForResult());
        assertEquals(tokenLogins + 1, server.received("api/token/login").size());
        assertEquals(first.getUserId(), again.getUserId());
        assertEquals(first.getToken(), again.getToken());
        assertEquals("0", again.getIsBindPhone());

        offline();
        Result<LoginResult> noNetwork = login(demo, 103);
        waitFor(noNetwork::done);
        online();
        assertEquals("1000", noNetwork.fail);
        // A network failure keeps the saved token, so the next login can still use it.
        assertEquals(first.getToken(), SharedPrefUtils.getHandSdkToken(demo));

        SharedPrefUtils.setHandSdkToken(demo, "revoked");
        Result<LoginResult> refused = login(demo, 103);
        waitFor(refused::done);
        // When the server refuses a saved token, the login fails with 2004.
        assertEquals("2004", refused.fail);
        // The concatenation is empty only if the saved type, user id and token were all cleared.
        assertEquals("", SharedPrefUtils.getHandLoginType(demo) + SharedPrefUtils.getHandSdkUserid(demo) + SharedPrefUtils.getHandSdkToken(demo));
    }

    @Test
    public void loginBeforeInitFailsAndQuickSecondCallIsRefused() {
        // The activity is built without started(), and the test expects the login to fail before
        // init.
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(demo.getWindow().getDecorView(), "login").performClick();
        Result<LoginResult> second = new Result<>();
        HmGameSdk.getInstance().login(demo, 103, second);
        // The direct call follows the button's call within the window, so it is refused at once
        // with 1001; the button's own failure shows later as a 1016 toast.
        assertEquals("1001", second.fail);
        waitFor(() -> "1016".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void readFileFindsLastAccountOfDevice() {
        MainActivity demo = started();
        Result<LoginResult> unknown = new Result<>();
        HmHandler.getInstance().findUserInfoByDevice(unknown);
        waitFor(unknown::done);
        // No account has been saved for this device yet, so the lookup fails with 2007.
        assertEquals("2007", unknown.fail);

        LoginResult tourist = loggedIn(login(demo, 103));
        HmHandler.getInstance().switchAccount(new Result<>());
        button(demo.getWindow().getDecorView(), "readFile").performClick();
        // After switchAccount, the readFile button logs the last account in again; an empty token
        // means it hasn't finished.
        waitFor(() -> !AppConfig.sToken.isEmpty());
        assertEquals(tourist.getUserId(), AppConfig.sUserId);
        // The same user comes back with a new token, which is saved with login type 103.
        assertNotEquals(tourist.getToken(), AppConfig.sToken);
        assertEquals("103", SharedPrefUtils.getHandLoginType(demo));
        assertEquals(AppConfig.sToken, SharedPrefUtils.getHandSdkToken(demo));
    }

    @Test
    public void checkOutClearsSessionAndNextLoginSignsInAgain() {
        MainActivity demo = started();
        Result<LoginResult> fb = login(demo, 102);
        answer(demo, Activity.RESULT_OK, LoginManager.signedInResult(unique("fb"), "Di", null, "https://pics.example/di.png"));
        loggedIn(fb);

        button(demo.getWindow().getDecorView(), "checkOut").performClick();
        // checkOut empties the static session, the saved login values and the Facebook access
        // token.
        assertEquals("", AppConfig.sToken + AppConfig.sUserId + AppConfig.sUserName);
        assertEquals("", SharedPrefUtils.getHandLoginType(demo) + SharedPrefUtils.getHandSdkUserid(demo) + SharedPrefUtils.getHandSdkToken(demo));
        assertNull(AccessToken.getCurrentAccessToken());
        Result<String> text = new Result<>();
        HmGameSdk.getInstance().switchAccount(text);
        // switchAccount still reports success after checkOut.
        assertEquals("Account switched", text.success);

        login(demo, 102);
        // With nothing saved, the next Facebook login opens the sign-in screen again instead of
        // reusing a token.
        assertEquals(LoginManager.ACTION_LOGIN, signInScreen(demo).intent.getAction());
    }
}
