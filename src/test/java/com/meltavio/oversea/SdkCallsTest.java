/*
 * Tests the SDK's calls other than pay against the shared server. Each test starts from a fresh
 * MainActivity built by init() or, for calls that need a session, by tourist(). tourist() also
 * gives the device a new Android ID, so the server creates a new account. Outcomes are read from
 * Result callbacks, the server's recorded request bodies, intents started by the shadow activity,
 * the latest dialog and toast, and the static records of Adjust and Facebook's AccessToken. Calls
 * go through HmGameSdk, which refuses a call within a second of the previous one, or through
 * HmHandler where that refusal must not get in the way.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.AccessToken;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.network.beans.BaseResponse;
import com.meltavio.oversea.utils.SharedPrefUtils;
import com.meltavio.oversea.view.AccountCancellationWeb;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;
import java.util.UUID;

public class SdkCallsTest extends SdkTestBase {
    private MainActivity activity;

    /** Initialises the SDK on a fresh MainActivity. */
    private void init() {
        activity = initialised();
    }

    /** Initialises, then logs in as a tourist of a device of its own. */
    private LoginResult tourist() {
        activity = started();
        return login();
    }

    private LoginResult login() {
        return loggedIn(login(activity, 103));
    }

    private View decor() {
        return activity.getWindow().getDecorView();
    }

    @Test
    public void submitRoleInfoButtonSendsRoleForCurrentToken() throws Exception {
        LoginResult user = tourist();
        // Clears Adjust's session parameters so the account id checked at the end can only come
        // from this submit.
        Adjust.sessionCallbackParameters.clear();
        // The server keeps its records across tests, so the count before the click is both the
        // expected new size minus one and the index of this request's body.
        int sent = server.received("api/collect/roleInfo").size();
        button(decor(), "submitRoleInfo").performClick();
        waitFor(() -> server.received("api/collect/roleInfo").size() == sent + 1);
        JSONObject body = new JSONObject(server.received("api/collect/roleInfo").get(sent));
        assertEquals(user.getToken(), body.getString("token"));
        // The demo button sends fixed role values. Joining the six fields with "|" checks them all
        // in one assertion.
        assertEquals("001|1区|007|毛不易|999|补充", body.getString("realmId") + "|" + body.getString("realmName") + "|"
                + body.getString("roleId") + "|" + body.getString("roleName") + "|" + body.getString("roleLevel") + "|"
                + body.getString("ext"));
        // The role id "007" is also set as Adjust's "#account_id" session parameter.
        assertEquals("007", Adjust.sessionCallbackParameters.get("#account_id"));
    }

    @Test
    public void userCancelAndBackShowInNextSilentLogin() {
        tourist();
        Result<BaseResponse> cancel = new Result<>();
        HmGameSdk.getInstance().userCancel(cancel);
        waitFor(cancel::done);
        assertEquals("success", cancel.success.msg);
        LoginResult cancelled = login();
        // After userCancel the next silent login reports the cancel flag "1". It also reports a
        // time limit above 6 * 24 * 3600 = 518400, that is, more than six days counted in seconds.
        assertEquals("1", cancelled.getIsCancelTimeLimit());
        assertTrue(Long.parseLong(cancelled.getCancelTimeLimit()) > 6 * 24 * 3600);

        Result<BaseResponse> back = new Result<>();
        HmGameSdk.getInstance().userCancelBack(back);
        waitFor(back::done);
        assertEquals("success", back.success.msg);
        // After userCancelBack the same login reports "0" again.
        assertEquals("0", login().getIsCancelTimeLimit());
    }

    @Test
    public void exitButtonShowsDialogAndExitFinishesActivities() {
        init();
        button(decor(), "exit").performClick();
        // id() looks the dialog's exit button up by its resource name in the app's package.
        ShadowDialog.getLatestDialog().findViewById(id("hm_exit_out_bt")).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        // Exiting finishes the demo activity as well as toasting.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void quickExitIsRefusedAndCancelReportsInSavedLanguage() throws Exception {
        init();
        SharedPrefUtils.put("language", HmGameSdk.ENGLISH);
        // The test polls until the saved code reads back as "_EN" before exiting, and the cancel
        // message is then in English.
        waitFor(() -> "_EN".equals(SharedPrefUtils.getValue("language", String.class)));
        HmGameSdk.getInstance().checkFB_Friends(new Result<ArrayList>()); // any call: a second within 1 s is refused
        Result<String> quick = new Result<>();
        HmGameSdk.getInstance().exit(activity, quick);
        // Refused at once, with no dialog, because the previous call was less than a second
        // earlier.
        assertEquals("1001", quick.fail);
        Thread.sleep(1100);
        Result<String> cancel = new Result<>();
        HmGameSdk.getInstance().exit(activity, cancel);
        ShadowDialog.getLatestDialog().findViewById(id("hm_exit_cancel_bt")).performClick();
        // Cancelling reports "Cancel exit" as a failure and leaves the activity running.
        assertEquals("Cancel exit", cancel.fail);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void setLanguageSwitchesLocaleSavesCodeAndRestartsActivity() {
        init();
        HmGameSdk.getInstance().setLanguage(activity, HmGameSdk.ENGLISH);
        // setLanguage changes the locale of the current activity's resources at once.
        assertEquals(Locale.ENGLISH, activity.getResources().getConfiguration().getLocales().get(0));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        // The restart is a new MainActivity with exactly NEW_TASK | CLEAR_TASK, so the old task is
        // dropped.
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertEquals("_EN", SharedPrefUtils.getValue("language", String.class));

        // Only the last saved code counts. A HmLoginActivity built afterwards takes the Japanese
        // locale from it, so the code applies to activities created later.
        SharedPrefUtils.put("language", HmGameSdk.KOREAN);
        SharedPrefUtils.put("language", HmGameSdk.JAPANESE);
        assertEquals("_JP", SharedPrefUtils.getValue("language", String.class));
        HmLoginActivity login = Robolectric.buildActivity(HmLoginActivity.class).setup().get();
        assertEquals(Locale.JAPANESE, login.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void facebookFriendsWhoPlayComeBackFromServer() throws Exception {
        init();
        String friend = "fb" + UUID.randomUUID();
        // Registering this id with the server makes it a player. Bob, the second friend, is never
        // registered.
        post("api/facebook/login", new JSONObject().put("accountId", friend).put("userToken", "t").put("nickname", "Ann"));
        JSONArray friends = new JSONArray().put(new JSONObject().put("id", friend).put("name", "Ann"))
                .put(new JSONObject().put("id", "fb" + UUID.randomUUID()).put("name", "Bob"));
        signInFacebook(friends);
        Result<ArrayList> result = new Result<>();
        HmGameSdk.getInstance().checkFB_Friends(result);
        waitFor(result::done);
        assertEquals(1, result.success.size());
        assertTrue(result.success.get(0).toString().contains(friend));
        // Both friends are sent to getFriends, but only the registered one comes back.
        assertTrue(server.received("api/facebook/getFriends").toString().contains("Bob"));
    }

    @Test
    public void facebookFriendsWithoutTokenOrFriendsFail() throws Exception {
        init();
        Result<ArrayList> noToken = new Result<>();
        HmHandler.getInstance().checkFB_Friends(noToken);
        // Without a Facebook access token the call fails with "1002" before anything asynchronous
        // happens, so no wait is needed.
        assertEquals("1002", noToken.fail);
        signInFacebook(new JSONArray());
        Result<ArrayList> none = new Result<>();
        HmHandler.getInstance().checkFB_Friends(none);
        waitFor(none::done);
        // With a token whose friends list is empty, the failure "1003" arrives asynchronously.
        assertEquals("1003", none.fail);
    }

    /**
     * Sets the current access token with the user_friends permission and a JSON object holding a
     * random user id, a name and the given friends.
     */
    private static void signInFacebook(JSONArray friends) throws Exception {
        String id = "fb" + UUID.randomUUID();
        AccessToken.setCurrentAccessToken(new AccessToken(UUID.randomUUID().toString(), "app", id,
                Arrays.asList("public_profile", "user_friends"), new JSONObject().put("id", id).put("name", "Me")
                .put("friends", friends)));
    }

    private static void post(String endpoint, JSONObject body) throws Exception {
        // Posts straight to the server under its "/sdk-login/" path, bypassing the SDK, and
        // requires HTTP 200.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl() + "/sdk-login/" + endpoint).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
    }

    @Test
    public void share2FBOpensChooserOrNeedsMessenger() {
        init();
        Result<String> share = new Result<>();
        HmGameSdk.getInstance().share2FB("https://example.com/s", false, share);
        // Sharing without invite reports "1005" as success and starts a chooser whose wrapped
        // intent carries the link as EXTRA_TEXT.
        assertEquals("1005", share.success);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("https://example.com/s", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
                .getStringExtra(Intent.EXTRA_TEXT));
        Result<String> invite = new Result<>();
        // Goes through HmHandler so the call right after share2FB is not refused. With invite set,
        // it fails with "1006".
        HmHandler.getInstance().share2FB("https://example.com/s", true, invite);
        assertEquals("1006", invite.fail);
    }

    @Test
    public void idsAndCustomEvent() {
        init();
        // Polls until the device id equals the Android ID that SdkTestBase gave the device.
        waitFor(() -> ANDROID_ID.equals(HmGameSdk.getInstance().getDeviceId()));
        assertEquals("128", HmGameSdk.getInstance().getAppId());
        assertEquals("0", HmGameSdk.getInstance().getChannelId());
        HmGameSdk.getInstance().customEvent("abc123", Collections.singletonMap("level", "7"));
        waitFor(() -> !Adjust.trackedEvents.isEmpty());
        // Only the last tracked event is checked, since init may also track events.
        AdjustEvent event = Adjust.trackedEvents.get(Adjust.trackedEvents.size() - 1);
        assertEquals("abc123", event.eventToken);
        assertEquals("7", event.partnerParameters.get("level"));
    }

    @Test
    public void accountCancellationShowsTheBackendPageOfTheAccount() {
        LoginResult user = tourist();
        HmHandler.getInstance().accountCancellation();
        AccountCancellationWeb page = Robolectric.buildActivity(AccountCancellationWeb.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The page's WebView is the first child of its content view.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The loaded URL is the server's base address plus the page path, appId 128 and the
        // session token.
        assertEquals(server.getBaseUrl() + "/sdk-login/accountCancellation?appId=128&token=" + user.getToken(),
                shadowOf(web).getLastLoadedUrl());
    }

    private int id(String name) {
        // getIdentifier returns 0 when the name is not found, and findViewById(0) then finds
        // nothing.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }
}
