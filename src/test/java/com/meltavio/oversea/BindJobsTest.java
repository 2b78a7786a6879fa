/*
 * Robolectric tests of third-party account binding. Each test starts from a fresh type-103 login,
 * calls HmGameSdk to bind, verify or bind-and-login, answers the sign-in activity with a canned
 * Intent, waits for the callback, and checks the result and the requests the server received.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.result.ResultAndLoginBody;
import com.meltavio.oversea.bean.result.ResultBindThirdAccountStateBody;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.sx.http.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class BindJobsTest extends SdkTestBase {
    private MainActivity demo;
    private LoginResult tourist;

    @Before
    public void touristSession() {
        demo = started();
        tourist = loggedIn(login(demo, 103));
    }

    /**
     * Builds the signed-in result Intent that LoginManager hands back for this id.
     */
    private static Intent facebook(String id) {
        return LoginManager.signedInResult(id, "Eve", "eve@example.com", "https://pics.example/eve.png");
    }

    private static Intent google(String id) {
        return GoogleSignIn.signedInResult(id, "gil@example.com", "https://pics.example/gil.png", "id-token");
    }

    /**
     * Starts a bind of the given type (the tests pair 101 with Google and 102 with Facebook),
     * answers the pending sign-in with resultCode and signIn, and blocks until the callback sets
     * success or fail.
     */
    private Result<String> bind(int type, int resultCode, Intent signIn) {
        Result<String> result = new Result<>();
        HmGameSdk.getInstance().bindThirdAccount(demo, type, result);
        answer(demo, resultCode, signIn);
        waitFor(result::done);
        return result;
    }

    @Test
    public void getProductInfoBindsFacebookAndGoogleToCurrentAccount() {
        // Clicking getProductInfo opens a sign-in that this Facebook answer completes; the success
        // toast and a bind request carrying the tourist's token follow.
        button(demo.getWindow().getDecorView(), "getProductInfo").performClick();
        answer(demo, Activity.RESULT_OK, facebook(unique("fb")));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("bind/thirdAccount").stream().anyMatch(b -> b.contains(tourist.getToken())));

        assertEquals("success", bind(101, Activity.RESULT_OK, google(unique("g"))).success);
    }

    @Test
    public void bindFailsForCancelAndForAccountOfAnotherUser() {
        // A cancelled sign-in fails differently by provider: type 102 reports 1007, while type 101
        // reports the RESULT_CANCELED code as a string.
        assertEquals("1007", bind(102, Activity.RESULT_CANCELED, null).fail);
        assertEquals(String.valueOf(Activity.RESULT_CANCELED), bind(101, Activity.RESULT_CANCELED, null).fail);

        String fbId = unique("fb");
        String googleId = unique("g");
        // Each switchAccount ends the session, so the two logins below create separate accounts
        // that own fbId and googleId; the later type-103 session then cannot bind those ids and
        // gets 2010.
        HmHandler.getInstance().switchAccount(new Result<>());
        answerLogin(102, facebook(fbId));
        HmHandler.getInstance().switchAccount(new Result<>());
        answerLogin(101, google(googleId));
        HmHandler.getInstance().switchAccount(new Result<>());
        loggedIn(login(demo, 103));
        assertEquals("2010", bind(102, Activity.RESULT_OK, facebook(fbId)).fail);
        assertEquals("2010", bind(101, Activity.RESULT_OK, google(googleId)).fail);
    }

    private LoginResult answerLogin(int type, Intent signIn) {
        Result<LoginResult> result = login(demo, type);
        answer(demo, Activity.RESULT_OK, signIn);
        return loggedIn(result);
    }

    @Test
    public void verifyThirdAccountTellsBindStatusAndBoundUser() {
        String googleId = unique("g");
        Result<ResultBindThirdAccountStateBody<ResultAndLoginBody>> unbound = new Result<>();
        HmGameSdk.getInstance().verifyThirdAccount(demo, 101, unbound);
        answer(demo, Activity.RESULT_OK, google(googleId));
        waitFor(unbound::done);
        assertEquals(0, unbound.success.getBindStatus());
        assertNull(unbound.success.getData());

        // Once both providers are bound to the tourist, verify reports status 1, the tourist's
        // userId and a non-empty token for each type.
        bind(101, Activity.RESULT_OK, google(googleId));
        bind(102, Activity.RESULT_OK, facebook(unique("fb")));
        for (int type : new int[]{101, 102}) {
            Result<ResultBindThirdAccountStateBody<ResultAndLoginBody>> bound = new Result<>();
            HmGameSdk.getInstance().verifyThirdAccount(demo, type, bound);
            // Only type 101 is answered here; the type-102 verify finishes without a sign-in
            // answer.
            if (type == 101) {
                answer(demo, Activity.RESULT_OK, google(googleId));
            }
            waitFor(bound::done);
            assertEquals(1, bound.success.getBindStatus());
            assertEquals("128", bound.success.getData().getAppId());
            assertEquals(tourist.getUserId(), bound.success.getData().getUserId());
            assertTrue(bound.success.getData().getToken().length() > 0);
        }
    }

    @Test
    public void verifyThirdAccountButtonBindsAndLogsIn() {
        // The button verifies a new Google id and then logs in with it: the userId stays the
        // tourist's, but the token changes, and type 101 and the new token are saved.
        button(demo.getWindow().getDecorView(), "verifyThirdAccount").performClick();
        answer(demo, Activity.RESULT_OK, google(unique("g")));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("绑定情况：128", ShadowToast.getTextOfLatestToast());
        assertEquals(tourist.getUserId(), AppConfig.sUserId);
        assertEquals("101", SharedPrefUtils.getHandLoginType(demo));
        assertEquals(AppConfig.sToken, SharedPrefUtils.getHandSdkToken(demo));
        assertTrue(!AppConfig.sToken.equals(tourist.getToken()));

        Result<ResultBindThirdAccountStateBody<ResultAndLoginBody>> fb = new Result<>();
        // A new Facebook id is bound for the first time, the session switches to the returned
        // token, and type 102 is recorded; the data keeps the sign-in's email and picture URL.
        HmGameSdk.getInstance().bindAndLoginThirdAccount(demo, 102, fb);
        answer(demo, Activity.RESULT_OK, facebook(unique("fb")));
        waitFor(fb::done);
        assertEquals(1, fb.success.getIsFirstBind());
        assertEquals(tourist.getUserId(), fb.success.getData().getUserId());
        assertEquals(fb.success.getData().getToken(), AppConfig.sToken);
        assertEquals("102", SharedPrefUtils.getHandLoginType(demo));
        String data = new Gson().toJson(fb.success.getData());
        assertTrue(data, data.contains("eve@example.com") && data.contains("https://pics.example/eve.png"));
    }

    @Test
    public void loginAfterBindLogsInWithoutBindingAgain() {
        bind(102, Activity.RESULT_OK, facebook(unique("fb")));
        // Logging in with a provider that is already bound must reach the tourist's account
        // without sending another bind.
        int binds = server.received("bind/thirdAccount").size();
        assertEquals(tourist.getUserId(), loggedIn(login(demo, 102)).getUserId());

        String googleId = unique("g");
        bind(101, Activity.RESULT_OK, google(googleId));
        assertEquals(tourist.getUserId(), answerLogin(101, google(googleId)).getUserId());
        // Only the explicit Google bind adds a request; neither login sends one.
        assertEquals(binds + 1, server.received("bind/thirdAccount").size());
    }
}
