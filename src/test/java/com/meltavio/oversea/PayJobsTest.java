/*
 * Tests the SDK's payment path end to end through the demo MainActivity. Buttons on its screen
 * start init, login and pay, the HmPayActivity the demo asks for is built by hand, and outcomes
 * are read from toasts, from Result callbacks, from the server's recorded requests and from
 * BillingClient's owned purchases. Each test must call start() first, because it builds the
 * activity and resets the saved charge id. AppConfig.schangeId holds the order id of the latest
 * pay, and it links the server's paid state, the saved charge id and the purchases added to the
 * store. Calls made through HmGameSdk are spaced more than a second apart.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.belraria.jackpotsagacasino.R;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.PayResult;
import com.meltavio.oversea.comm.HmGameSdk;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.pay.HmPayActivity;
import com.meltavio.oversea.pay.google.GooglePayHelper;
import com.meltavio.oversea.utils.SharedPrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

public class PayJobsTest extends SdkTestBase {
    /**
     * Product id of every purchase that is expected to reach the store; an id outside the product
     * list fails with "1015" instead.
     */
    private static final String PRODUCT = "com.belraria.jackpotsagacasino.299";

    private ActivityController<MainActivity> controller;
    private MainActivity demo;

    /**
     * With init, this waits for both AppConfig.IsInit and a ready billing client, so a later pay
     * finds the store connected. Clearing the saved charge id first keeps a charge left by an
     * earlier test from being replayed when this activity resumes.
     */
    private void start(boolean init, boolean login) {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        demo = controller.get();
        SharedPrefUtils.setChargeId(demo, "");
        if (init) {
            press("init");
            waitFor(() -> AppConfig.IsInit && GooglePayHelper.getInstance().billingClient != null
                    && GooglePayHelper.getInstance().billingClient.isReady());
        }
        if (login) {
            // Login type 103 is the one every test in these classes logs in with; loggedIn fails
            // the test if login reports a failure.
            loggedIn(login(demo, 103));
        }
    }

    private void press(String name) {
        button(demo.getWindow().getDecorView(), name).performClick();
    }

    /** Starts the HmPayActivity that the demo asked for, if any. */
    private HmPayActivity runPayActivity() {
        // getNextStartedActivity removes the intent it returns, so each call sees only starts made
        // since the previous one. It is null when the demo started nothing, for example when pay
        // is refused before the pay screen.
        Intent started = Shadows.shadowOf(demo).getNextStartedActivity();
        return started == null ? null : Robolectric.buildActivity(HmPayActivity.class, started).setup().get();
    }

    /** Presses pay and returns the toast of its callback. */
    private String pressPay() throws InterruptedException {
        Thread.sleep(1100); // HmGameSdk refuses a call within a second of the init button
        // Reset so the wait below is met only by this pay's toast, not by one left by init or
        // login.
        ShadowToast.reset();
        press("pay");
        HmPayActivity pay = runPayActivity();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Once the callback has toasted, the pay screen, if one was started, must already be
        // finishing.
        assertTrue(pay == null || pay.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Pays through HmHandler rather than the demo's button, so HmGameSdk's one-second refusal does
     * not apply. Passing wait=false returns while the pay is still pending, so the caller can act
     * before it ends.
     */
    private Result<PayResult> pay(String productId, boolean wait) {
        HmPayInfo info = new HmPayInfo();
        info.setProductId(productId);
        info.setOrderId("g-1");
        info.setMoney("0.99");
        Result<PayResult> result = new Result<>();
        HmHandler.getInstance().pay(demo, info, result);
        runPayActivity();
        if (wait) {
            waitFor(result::done);
        }
        return result;
    }

    private Result<PayResult> pay(String productId) {
        return pay(productId, true);
    }

    /** A purchase that went through at the store for an order the server issued, left unconsumed. */
    private Purchase unconsumedPurchase() {
        // Without approveNextPurchase the pay ends with "1", yet the server has already issued an
        // order. Its id, left in AppConfig.schangeId, is then attached to an owned purchase, which
        // stays neither consumed nor reported as paid.
        assertEquals("1", pay(PRODUCT).fail);
        return BillingClient.addOwnedPurchase(demo, PRODUCT, "0.99", AppConfig.schangeId);
    }

    @Test
    public void unpaidPurchaseEndsUserCanceled() throws Exception {
        start(true, true);
        // The server and its records are shared by all tests, so the count is taken first and
        // exactly one new order request is expected.
        int orders = server.received("api/pay/order").size();
        assertEquals("1", pressPay());
        assertEquals(orders + 1, server.received("api/pay/order").size());
        assertFalse(server.isPaid(AppConfig.schangeId));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void approvedPurchaseIsVerifiedConsumedAndChargeIdCleared() throws Exception {
        start(true, true);
        BillingClient.approveNextPurchase();
        assertEquals(demo.getString(R.string.hand_sdk_pay_success), pressPay());
        assertTrue(server.isPaid(AppConfig.schangeId));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertEquals("", SharedPrefUtils.getChargeId(demo));
    }

    @Test
    public void payRefusedBeforeInitAndWithoutLogin() throws Exception {
        start(false, false);
        // The sleep that follows keeps the next init button press from falling within a second of
        // this pay call.
        assertEquals("1016", pressPay());
        Thread.sleep(1100);
        start(true, false);
        assertEquals("Usertoken not found", pay(PRODUCT).fail);
    }

    @Test
    public void payFailsForUnknownProductAndServerRefusal() {
        start(true, true);
        assertEquals("1015", pay("com.belraria.jackpotsagacasino.unknown").fail);
        // Replacing the session token makes the server refuse the order, and the callback fails
        // with "2004".
        AppConfig.sToken = "expired";
        assertEquals("2004", pay(PRODUCT).fail);
    }

    @Test
    public void payWaitingForBillingConnectionLaunchesOnceConnected() {
        start(true, true);
        controller.destroy(); // ends the billing connection; the next screen pays before init rebuilds it
        start(false, false);
        // Remembering the previous order id lets the wait tell when this pay has got a new order
        // from the server.
        String lastOrder = AppConfig.schangeId;
        Result<PayResult> result = pay(PRODUCT, false);
        waitFor(() -> AppConfig.schangeId != null && !AppConfig.schangeId.equals(lastOrder));
        // The pay now holds an order but the store is not connected. Init rebuilds the connection,
        // the pay then launches, and it ends with "1" because no purchase was approved.
        assertFalse(GooglePayHelper.getInstance().billingClient.isReady());
        HmHandler.getInstance().init(demo, "", "", new Result<>());
        waitFor(result::done);
        assertEquals("1", result.fail);
    }

    @Test
    public void writeFileReplaysUnconsumedPurchase() {
        start(true, true);
        unconsumedPurchase();
        press("writeFile");
        waitFor(() -> server.isPaid(AppConfig.schangeId));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        Result<String> result = new Result<>();
        // After the replay, a fresh query finds nothing left to replay and fails with "No orders".
        HmGameSdk.getInstance().queryPurchasesAsync(result);
        waitFor(result::done);
        assertEquals("No orders", result.fail);
    }

    @Test
    public void replayAnswersSuccessAndOnResumeReplaysSavedCharge() {
        start(true, true);
        unconsumedPurchase();
        Result<String> result = new Result<>();
        HmGameSdk.getInstance().queryPurchasesAsync(result);
        waitFor(result::done);
        assertEquals("success", result.success);

        unconsumedPurchase();
        // The order behind the second unconsumed purchase is saved as the charge id, and pause
        // plus resume replays it until it is paid, consumed and cleared.
        assertEquals(AppConfig.schangeId, SharedPrefUtils.getChargeId(demo));
        controller.pause().resume();
        waitFor(() -> server.isPaid(AppConfig.schangeId));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
        assertEquals("", SharedPrefUtils.getChargeId(demo));
    }

    @Test
    public void noReplayWithoutSessionToken() {
        start(true, false);
        // AppConfig.sToken was reset to "" and no login followed. The main looper is idled once
        // instead of waited on, because the query is expected never to answer and the purchase to
        // stay owned.
        BillingClient.addOwnedPurchase(demo, PRODUCT, "0.99", "1280000000000");
        Result<String> result = new Result<>();
        HmGameSdk.getInstance().queryPurchasesAsync(result);
        ShadowLooper.idleMainLooper();
        assertFalse(result.done());
        assertEquals(1, BillingClient.ownedPurchases().size());
    }

    @Test
    public void itemAlreadyOwnedConsumesTheOwnedPurchase() throws Exception {
        start(true, true);
        BillingClient.addOwnedPurchase(demo, PRODUCT, "0.99", "1280000000000");
        Thread.sleep(1100);
        press("pay");
        runPayActivity();
        // Paying for a product that is already owned must end with that owned purchase consumed.
        waitFor(() -> BillingClient.ownedPurchases().isEmpty());
    }

    @Test
    public void consumeButtonConsumesOnlyItsOwnToken() {
        start(true, false);
        Purchase owned = BillingClient.addOwnedPurchase(demo, PRODUCT, "0.99", "1280000000000");
        // The consume button leaves this purchase owned; consumePurchase with the purchase's own
        // token removes it.
        press("consume");
        ShadowLooper.idleMainLooper();
        assertEquals(1, BillingClient.ownedPurchases().size());
        GooglePayHelper.getInstance().consumePurchase(owned.getPurchaseToken());
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }
}
