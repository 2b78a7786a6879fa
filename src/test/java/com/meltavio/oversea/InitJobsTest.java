/*
 * Drives SDK initialisation end to end under Robolectric against the test server from SdkTestBase.
 * It checks the callback, the active and ingame requests, the billing connection and the analytics
 * events that initialisation produces. Tests change the static AppConfig id and secret and the
 * server's latest version code, and restoreApp puts them back after each test so the next one
 * starts from the app's values. Small helpers build a MainActivity, start an init with a fresh
 * Result that the test polls, and search ThinkingData's tracked events and Robolectric's captured
 * log.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.adjust.sdk.Adjust;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.init.InitActivity;
import com.meltavio.oversea.pay.google.GooglePayHelper;
import com.meltavio.oversea.utils.SharedPrefUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

public class InitJobsTest extends SdkTestBase {
    private static final String APP_ID = "128";
    private static final String APP_SECRET = "6263242d09798dd0a941f551287b3ea3";

    @After
    public void restoreApp() {
        // This runs after every test, failed ones included, because the AppConfig fields are
        // static and a wrong id or secret would otherwise carry into the next test.
        AppConfig.sAppId = APP_ID;
        AppConfig.sAppSecret = APP_SECRET;
        // Sets the server's latest version back to 130, the value the other tests run with; the
        // update-dialog test raises it to 131.
        server.setLatestVersionCode(APP_ID, 130);
    }

    private static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its window and buttons
        // exist before any click.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Result<InitResult> init(MainActivity activity) {
        Result<InitResult> result = new Result<>();
        // The outcome arrives only through the returned Result, which callers poll with waitFor.
        HmGameSdk.getInstance().init(activity, "", "", result);
        return result;
    }

    private static ThinkingAnalyticsSDK td() {
        return ThinkingAnalyticsSDK.instances.get(AppConfig.TAAppid);
    }

    /** Whether ThinkingData got the event with this state. */
    private static boolean tracked(String event, String state) {
        // Iterates over a toArray snapshot rather than the live collection, which init's
        // background work may still be adding to.
        for (Object o : td().trackedEvents.toArray()) {
            JSONObject e = (JSONObject) o;
            // Matches both the event name and the state property, so the start, success and fail
            // reports of sdk_active can be told apart.
            if (event.equals(e.optString("#event_name")) && state.equals(e.optJSONObject("properties").optString("state"))) {
                return true;
            }
        }
        return false;
    }

    private static int logs(String text) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Counts every captured message that contains the text, so a line logged twice counts
            // as 2; the price test depends on these exact counts.
            n += item.msg.contains(text) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void initButtonInitialisesThenConnectsBillingWithTheServersProducts() {
        // Zeroing the flag first makes the later wait prove that init set it to SHOW_PHONE.
        AppConfig.sIsShowPhone = 0;
        // The server keeps requests across tests, so the count is taken before the click and
        // compared as a difference.
        int active = server.received("api/active").size();
        MainActivity activity = main();
        button(activity.getWindow().getDecorView(), "init").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConfig.IsInit);
        assertEquals(active + 1, server.received("api/active").size());
        waitFor(() -> AppConfig.sIsShowPhone == AppConfig.SHOW_PHONE);
        // Billing connects after init and loads product details; the wait ends only once all five
        // are in HmHandler.mapProductDetails.
        waitFor(() -> HmHandler.mapProductDetails.size() == 5);
        assertTrue(GooglePayHelper.getInstance().billingClient.isReady());
        assertEquals("$0.99", HmHandler.mapProductDetails.get("com.belraria.jackpotsagacasino.99")
                .getOneTimePurchaseOfferDetails().getFormattedPrice());
    }

    @Test
    public void refusedAppOrKeyOrNoNetworkGetsInitFailText() throws Exception {
        AppConfig.sAppId = "999";
        Result<InitResult> unknownApp = init(main());
        waitFor(unknownApp::done);
        assertEquals("Initialization failed", unknownApp.fail);

        AppConfig.sAppId = APP_ID;
        AppConfig.sAppSecret = "wrong";
        Result<InitResult> wrongKey = new Result<>();
        // With the right id but a wrong secret, the server refuses; the failure is both passed to
        // the callback and tracked as sdk_active with state fail.
        HmHandler.getInstance().init(main(), "", "", wrongKey);
        waitFor(wrongKey::done);
        assertEquals("Initialization failed", wrongKey.fail);
        assertTrue(tracked("sdk_active", "fail"));

        AppConfig.sAppSecret = APP_SECRET;
        offline();
        Result<InitResult> noNetwork = new Result<>();
        HmHandler.getInstance().init(main(), "", "", noNetwork);
        waitFor(noNetwork::done);
        // Network is restored before the assertion, so a failing assert cannot leave later tests
        // offline.
        online();
        assertEquals("Initialization failed", noNetwork.fail);
    }

    @Test
    public void inGameFailureLeavesInitSuccessful() {
        AppConfig.sIsShowPhone = 0;
        // Clearing the events makes tracked() see only this init's reports.
        td().trackedEvents.clear();
        Result<InitResult> result = new Result<InitResult>() {
            @Override
            public void onSuccess(InitResult initResult) {
                super.onSuccess(initResult);
                AppConfig.sAppSecret = "wrong"; // the server now refuses the ingame request that follows
            }
        };
        HmGameSdk.getInstance().init(main(), "", "", result);
        // Seeing sdk_ingame fail proves that the ingame request ran after success had already been
        // reported.
        waitFor(() -> tracked("sdk_ingame", "fail"));
        assertEquals("Initialize successfully", result.success.getMsg());
        assertEquals(null, result.fail);
        assertTrue(AppConfig.IsInit);
        // The flag stays 0, so SHOW_PHONE comes from a successful ingame step, not from init's own
        // success.
        assertEquals(0, AppConfig.sIsShowPhone);
    }

    @Test
    public void secondInitWithinASecondIsRefused() {
        int active = server.received("api/active").size();
        MainActivity activity = main();
        Result<InitResult> first = init(activity);
        // The second call is made at once, inside the one-second window, and is refused with 1001
        // without a server request, as the active count shows.
        Result<InitResult> second = init(activity);
        // It also waits for the five products, so billing work from the first init finishes before
        // the next test.
        waitFor(() -> first.done() && HmHandler.mapProductDetails.size() == 5);
        assertNotNull(first.success);
        assertEquals("1001", second.fail);
        assertEquals(active + 1, server.received("api/active").size());
    }

    @Test
    public void newerVersionOnServerShowsUpdateDialogThatOpensTheStore() {
        // 131 is above the 130 the other tests use, so init shows the update dialog.
        server.setLatestVersionCode(APP_ID, 131);
        MainActivity activity = main();
        init(activity);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The button is found by resource name through getIdentifier; clicking it must start the
        // store intent checked below.
        dialog.findViewById(activity.getResources().getIdentifier("hm_update_comm_bt", "id", activity.getPackageName()))
                .performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.belraria.jackpotsagacasino", store.getDataString());
    }

    @Test
    public void initActivityStoresDeviceIdReportsAndFinishes() throws Exception {
        // setStatic sets the private static by reflection.
        setStatic(HmHandler.class, "mCurrentActivity", null); // a fresh process: no init or login gave an activity
        Result<InitResult> result = new Result<>();
        // Installing the Result as sInitCallback lets InitActivity's outcome be checked without
        // calling init.
        setStatic(HmHandler.class, "sInitCallback", result);
        int inGame = server.received("api/ingame").size();
        // InitActivity, started on its own, sends one ingame request, stores the device id and
        // finishes; the test waits for isFinishing.
        InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
        waitFor(activity::isFinishing);
        assertNotNull(result.success);
        assertEquals(inGame + 1, server.received("api/ingame").size());
        assertEquals(ANDROID_ID, SharedPrefUtils.getValue("deviceId", String.class));
    }

    @Test
    public void priceButtonsFailBeforeInitAndLogThePriceAfter() {
        MainActivity activity = main();
        View screen = activity.getWindow().getDecorView();
        button(screen, "setLanguage").performClick();
        button(screen, "bindPhone").performClick();
        // Before init, both buttons fail, so the failure line appears exactly twice.
        assertEquals(2, logs("MainActivity onFail: 1010"));

        init(activity);
        waitFor(() -> HmHandler.mapProductDetails.size() == 5);
        button(screen, "setLanguage").performClick();
        // After init, setLanguage logs the price at once, since it is checked without waiting,
        // while bindPhone's line arrives later, so the count is polled until it reaches 2.
        assertEquals(1, logs("$0.99 > USD"));
        button(screen, "bindPhone").performClick();
        waitFor(() -> logs("$0.99 > USD") == 2);
    }

    @Test
    public void applicationStartSetsUpConfigAndAnalyticsThatInitReportsTo() {
        // These values are set at application start, before any test body runs.
        assertEquals(APP_ID, AppConfig.sAppId);
        assertEquals(APP_SECRET, AppConfig.sAppSecret);
        assertEquals("psubwjiowo2d", Adjust.config.appToken);
        assertEquals("810390577592793", Adjust.config.fbAppId);
        assertEquals(4, td().thirdPartySharingTypes);
        td().trackedEvents.clear();
        // The method reference is evaluated once, so the init starts here and waitFor polls that
        // same Result.
        waitFor(init(main())::done);
        waitFor(() -> tracked("sdk_active", "success"));
        assertTrue(tracked("sdk_active", "start"));
        // The same init is also reported to Firebase Analytics as handsdk_active.
        assertTrue(FirebaseAnalytics.getLoggedEvents().stream().anyMatch(e -> e.first.equals("handsdk_active")));
    }
}
