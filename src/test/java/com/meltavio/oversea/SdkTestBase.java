/*
 * Base class for these Robolectric tests. startSdk runs before every test, and the server address
 * must be set before any code reads the "oversea.server" property. drain runs after every test.
 * Helpers build an initialised MainActivity, start logins and answer sign-in screens. waitFor is
 * the only way the tests wait: it runs the main looper, where callbacks arrive, until a condition
 * holds. Result stores a callback's outcome in volatile fields that those conditions read.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.adjust.sdk.Adjust;
import com.android.billingclient.api.BillingClient;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.meltavio.oversea.bean.cp.callback.InitResult;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.callback.HmCallBack;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.login.automatic.Logging;
import com.meltavio.oversea.login.noPageLogin.HmLoginOnPage;
import com.meltavio.oversea.login.noPageLogin.HmLoginOnPageModel;
import com.meltavio.oversea.pay.google.GooglePayHelper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import oversea.server.OverseaServer;

/**
 * Starts the backend stand-in once and points the SDK at it, waits for HmApplication's start, and
 * clears the singletons and stand-in state that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * Android ID given to the device before every test; getDeviceId is compared with it, and
     * started() replaces it with a unique one.
     */
    protected static final String ANDROID_ID = "5f3c9a1e7b2d4c68";
    /**
     * Static, so one server serves every test in the JVM; its accounts and request records outlive
     * each test.
     */
    protected static OverseaServer server;
    private static String backend;

    @Before
    public void startSdk() throws Exception {
        if (server == null) {
            server = new OverseaServer();
            backend = server.start();
        }
        // Set again before every test because offline() may have pointed the property at a closed
        // port.
        System.setProperty("oversea.server", backend);
        // A device has an Android ID; Robolectric's has none until it is given one.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, ANDROID_ID);
        // Waits until Adjust has been configured with this test's application, that is, until the
        // application's start code has run.
        waitFor(() -> Adjust.config != null && Adjust.config.context == RuntimeEnvironment.getApplication());
        // Nulling each singleton's "mInstance" makes the next getInstance build a new one. A class
        // without that field makes getDeclaredField throw, and the test fails.
        for (Class<?> c : new Class<?>[]{HmGameSdk.class, HmHandler.class, GooglePayHelper.class, Logging.class,
                HmLoginOnPage.class, HmLoginOnPageModel.class}) {
            setStatic(c, "mInstance", null);
        }
        setStatic(HmHandler.class, "isSwitchAccount", false);
        HmHandler.mProductlist = new ArrayList<>();
        HmHandler.mProductDetailslist = new ArrayList<>();
        HmHandler.mapProductDetails.clear();
        HmHandler.mapSkuDetails.clear();
        // Returns config to its defaults: not initialised and without a session, so calls that
        // need one fail until a login.
        AppConfig.IsInit = false;
        AppConfig.sToken = "";
        AppConfig.sUserId = "";
        AppConfig.sUserName = "";
        AppConfig.sIsShowPhone = AppConfig.SHOW_PHONE;
        // Clears the purchases, sign-ins and events that the store and libraries recorded in the
        // previous test.
        BillingClient.reset();
        LoginManager.getInstance().logOut();
        Cocos2dxJavascriptJavaBridge.evaluated().clear();
        FirebaseAnalytics.getLoggedEvents().clear();
        AppEventsLogger.getLoggedEvents().clear();
        Adjust.trackedEvents.clear();
    }

    /** The address of a closed port of this machine: requests to it fail as they do without a network. */
    protected static String closedAddress() throws IOException {
        // Port 0 lets the system pick a free port. Leaving the try block closes the socket, so
        // connections to the address are refused.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** Points the SDK at a closed port of this machine. */
    protected static void offline() throws IOException {
        System.setProperty("oversea.server", closedAddress());
    }

    protected static void online() {
        System.setProperty("oversea.server", backend);
    }

    protected static String unique(String prefix) {
        // nanoTime increases between calls, so successive ids differ.
        return prefix + System.nanoTime();
    }

    /** MainActivity after a successful init, on a device of its own (the server keeps accounts per device). */
    protected static MainActivity started() {
        // A new Android ID makes the server see a new device and create a new account for it.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, unique("d"));
        return initialised();
    }

    /** MainActivity after a successful init through HmHandler, so HmGameSdk's one-second throttle stays unused. */
    protected static MainActivity initialised() {
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        Result<InitResult> init = new Result<>();
        // Goes through HmHandler with empty strings for the two text arguments; any failure fails
        // the test.
        HmHandler.getInstance().init(demo, "", "", init);
        waitFor(init::done);
        assertNull(init.fail);
        return demo;
    }

    protected static ShadowActivity.IntentForResult signInScreen(Activity activity) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The one-element array lets the lambda keep the intent it found.
        // getNextStartedActivityForResult removes that intent, so the next call waits for a newer
        // one.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return started[0];
    }

    /** Answers the sign-in screen the activity started, through the activity's result. */
    protected static void answer(Activity activity, int resultCode, Intent data) {
        // Hands the result to the activity as if the started screen had returned it.
        shadowOf(activity).receiveResult(signInScreen(activity).intent, resultCode, data);
    }

    protected static Result<LoginResult> login(Activity activity, int type) {
        Result<LoginResult> result = new Result<>();
        // Returns at once; loggedIn waits for the outcome.
        HmHandler.getInstance().login(activity, type, result);
        return result;
    }

    protected static LoginResult loggedIn(Result<LoginResult> result) {
        waitFor(result::done);
        assertNull(result.fail);
        return result.success;
    }

    /** Lets replies still on their way reach the state of the test that asked for them. */
    @After
    public void drain() throws InterruptedException {
        // Forty rounds of idling with 10 ms sleeps, at least 400 ms, so late replies land before
        // the next test resets state.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    protected static void setStatic(Class<?> c, String name, Object value) throws Exception {
        // getDeclaredField finds private fields of the class itself, and setAccessible lets them
        // be written. The null target works because the fields are static.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Runs the main looper until the condition holds: network replies and stand-in answers arrive there. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15000 ms; fail throws an AssertionError and stops the test.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Each round runs queued main-looper work, then sleeps 5 ms so background threads can
            // post more.
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // BooleanSupplier-based callers declare no checked exception, so an interruption
                // is rethrown unchecked.
                throw new RuntimeException(e);
            }
        }
    }

    /** The button whose text is the given word, anywhere below the view. */
    protected static Button button(View view, String text) {
        // contentEquals compares against any CharSequence, since getText is not necessarily a
        // String. The search goes depth-first in child order and returns the first match, or null
        // when no button matches.
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Records what a callback was given. */
    protected static class Result<T> implements HmCallBack<T> {
        /**
         * Volatile because callbacks may set these on another thread while waitFor reads them on
         * the test thread.
         */
        public volatile T success;
        public volatile String fail;

        @Override
        public void onSuccess(T t) {
            success = t;
        }

        @Override
        public void onFail(String errorStr) {
            fail = errorStr;
        }

        public boolean done() {
            // An onSuccess(null) leaves both fields null, so done() stays false and a wait on it
            // times out.
            return success != null || fail != null;
        }
    }
}
