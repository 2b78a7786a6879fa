/*
 * Drives the SDK's own login and bind-phone screens, HmLoginActivity and HmLoginPhone, by clicking
 * their views as a user would. loginPage sets HmHandler's switch-account flag so that login opens
 * the page instead of reusing a saved account, then builds the page from the intent the game
 * activity started. A single login Result collects each attempt's outcome and is reset before
 * every new page. tap clears the fragments' click throttle by reflection and idles the main looper
 * so posted work runs. Views and strings are looked up by resource name through Utils, and
 * verification codes are read from what the test server sent.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.bean.db.AccountInfo;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.login.HmLoginActivity;
import com.meltavio.oversea.login.automatic.Logging;
import com.meltavio.oversea.login.noPageLogin.HmLoginPhone;
import com.meltavio.oversea.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class LoginScreensTest extends SdkTestBase {

    /**
     * One Result serves every page in a test; loginPage clears both fields so that each attempt is
     * judged on its own.
     */
    private final Result<LoginResult> login = new Result<>();
    /**
     * The activity that opens the pages; it is kept across loginPage calls so
     * getNextStartedActivity reads the intents it started.
     */
    private Activity game;

    /** HmLoginActivity as HmHandler.login(activity, callback) opens it after switchAccount. */
    private HmLoginActivity loginPage() throws Exception {
        // With isSwitchAccount true, login skips the saved account and opens the page, which
        // savedAccountLogsInAgainWithoutThePageUntilSwitchAccount shows from the other side.
        setStatic(HmHandler.class, "isSwitchAccount", true);
        if (game == null) {
            game = Robolectric.buildActivity(Activity.class).setup().get();
        }
        login.success = null;
        login.fail = null;
        HmHandler.getInstance().login(game, login);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(HmLoginActivity.START_LOGIN, started.getIntExtra(HmLoginActivity.START_TYPE, 0));
        // The page is built from the very intent that was started, so its START_TYPE extra reaches
        // it.
        return Robolectric.buildActivity(HmLoginActivity.class, started).setup().get();
    }

    /** Clicks the view with this id, after clearing the 2 s throttle of the page's fragments. */
    private static void tap(FragmentActivity page, String id) throws Exception {
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            // getDeclaredField looks only at the fragment's own class and throws if the field is
            // missing, so every fragment on the page must declare mClickTime.
            Field clickTime = fragment.getClass().getDeclaredField("mClickTime");
            clickTime.setAccessible(true);
            // A zero last-click time means the click below is never rejected as too frequent.
            clickTime.setLong(fragment, 0);
        }
        view(page, id).performClick();
        // Idling runs the work the click posted to the main thread before tap returns.
        ShadowLooper.idleMainLooper();
    }

    private static View view(Activity page, String id) {
        return page.findViewById(Utils.getIdentifier(id, "id"));
    }

    private static void type(Activity page, String id, String text) {
        ((EditText) view(page, id)).setText(text);
    }

    private static String text(String name) {
        // Texts are read from the SDK's string resources by name, so the assertions follow
        // whatever those resources say.
        return Utils.getString(Utils.getIdentifier(name, "string"));
    }

    private static String newMobile() {
        // The modulo keeps the last nine digits of nanoTime (123456789012345 gives 789012345),
        // giving a fresh number each call; leading zeros drop, so a number can be shorter.
        return String.valueOf(System.nanoTime() % 1000000000L);
    }

    /** Asks the code for the number typed on the phone page and types in what the server sent. */
    private static void typeCode(FragmentActivity page, String mobile) throws Exception {
        tap(page, "hm_login_phone_send_verification_bt");
        // The send button is disabled once the code request has been answered and the countdown
        // starts, so its state is the signal to stop waiting.
        waitFor(() -> !view(page, "hm_login_phone_send_verification_bt").isEnabled());
        // The server keys codes by the area-prefixed number, for example "86-" followed by the
        // digits.
        type(page, "hm_login_phone_verification_et", server.lastCode(mobile));
    }

    /** Registers 86-<number> on the phone page of the home page; returns the page. */
    private HmLoginActivity register(String number, String password) throws Exception {
        HmLoginActivity page = loginPage();
        tap(page, "hm_login_home_phone_bt");
        tap(page, "hm_login_home_enter_register_bt");
        type(page, "hm_login_phone_phone_et", number);
        typeCode(page, "86-" + number);
        type(page, "hm_login_phone_pwd_et", password);
        tap(page, "hm_login_phone_submit_register_bt");
        waitFor(login::done);
        return page;
    }

    @Test
    public void homeButtonsLogInStoreTheAccountAndClose() throws Exception {
        // The three arrays are parallel: button, sign-in answer (none for tourist) and the
        // expected saved login type.
        String[] buttons = {"hm_login_home_big_tourist_bt", "hm_login_home_google_bt", "hm_login_home_fb_bt"};
        Intent[] answers = {null, GoogleSignIn.signedInResult("g" + newMobile(), "g@example.com", null, "id-token"),
                LoginManager.signedInResult("f" + newMobile(), "Ann", "ann@example.com", null)};
        String[] types = {"103", "101", "102"};
        for (int i = 0; i < buttons.length; i++) {
            HmLoginActivity page = loginPage();
            tap(page, buttons[i]);
            // The tourist button opens no sign-in screen; for Google and Facebook the answer goes
            // to the pending screen.
            if (answers[i] != null) {
                shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent,
                        Activity.RESULT_OK, answers[i]);
            }
            waitFor(login::done);
            assertNull(login.fail);
            // Logging.check returns the saved account, whose user id and type must match this
            // login.
            AccountInfo saved = Logging.getInstance().check();
            assertEquals(login.success.getUserId(), saved.getUser_id());
            assertEquals(types[i], saved.getLogin_type());
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void homePageCloseQuickSecondClickAndRefusedGoogleSignInReachTheCallback() throws Exception {
        HmLoginActivity page = loginPage();
        tap(page, "hm_login_home_close");
        assertEquals(text("hand_sdk_login_cancel"), login.fail);
        assertTrue(page.isFinishing());

        page = loginPage();
        int sent = server.received("api/v2/touristLogin").size();
        // Plain performClick keeps the throttle active, so the second click is refused with a
        // toast and only one tourist request reaches the server.
        view(page, "hm_login_home_big_tourist_bt").performClick();
        view(page, "hm_login_home_tourist_bt").performClick();
        assertEquals(text("hand_sdk_login_click_frequently"), ShadowToast.getTextOfLatestToast());
        waitFor(login::done);
        assertEquals(sent + 1, server.received("api/v2/touristLogin").size());

        page = loginPage();
        tap(page, "hm_login_home_big_google_bt");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignIn.signedInResult("g" + newMobile(), null, null, null));
        waitFor(login::done);
        // A Google result without an id token fails with this text, and the page closes.
        assertEquals("idToken missing", login.fail);
        assertTrue(page.isFinishing());

        page = loginPage();
        tap(page, "hm_login_home_big_google_bt");
        // Going offline after the sign-in screen opened makes only the server call fail.
        offline();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                GoogleSignIn.signedInResult("g" + newMobile(), null, null, "id-token"));
        waitFor(login::done);
        online();
        // login.fail doubles as the assertion message, so a failure shows the actual text.
        assertTrue(login.fail, login.fail.startsWith("Failed to connect"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void savedAccountLogsInAgainWithoutThePageUntilSwitchAccount() throws Exception {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        button(game.getWindow().getDecorView(), "init").performClick();
        // Init goes through the demo's button, and isSwitchAccount is not forced here, so a saved
        // account may be reused.
        waitFor(() -> AppConfig.IsInit);
        HmHandler.getInstance().login(game, login);
        tap(Robolectric.buildActivity(HmLoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get(),
                "hm_login_home_big_tourist_bt");
        waitFor(login::done);
        String userId = login.success.getUserId();

        login.success = null;
        int tokenLogins = server.received("api/token/login").size();
        HmHandler.getInstance().login(game, login);
        // The second login starts no page; it sends the saved token once to api/token/login and
        // returns the same user.
        assertNull(shadowOf(game).getNextStartedActivity());
        waitFor(login::done);
        assertEquals(userId, login.success.getUserId());
        assertEquals(tokenLogins + 1, server.received("api/token/login").size());

        HmHandler.getInstance().switchAccount(new Result<String>());
        HmHandler.getInstance().login(game, login);
        // After switchAccount, login opens the page again.
        assertEquals(HmLoginActivity.START_LOGIN, shadowOf(game).getNextStartedActivity().getIntExtra("type", 0));
    }

    @Test
    public void phonePageFromHomeRegistersWithAreaPrefixAndCodeThenCloses() throws Exception {
        HmLoginActivity page = loginPage();
        tap(page, "hm_login_home_phone_bt");
        tap(page, "hm_login_home_enter_register_bt");
        // In register mode the login group is hidden, and the close button is hidden on the path
        // from the home page.
        assertEquals(View.GONE, view(page, "hm_login_phone_login_gp").getVisibility());
        assertEquals(View.GONE, view(page, "hm_bind_phone_close").getVisibility());
        ((Spinner) view(page, "hm_login_phone_area_sp")).setSelection(1);
        String number = newMobile();
        type(page, "hm_login_phone_phone_et", number);
        typeCode(page, "1-" + number);
        Button codeButton = (Button) view(page, "hm_login_phone_send_verification_bt");
        assertFalse(codeButton.isEnabled());
        // Right after the code is sent, the button shows the start of the countdown.
        assertEquals("60s", codeButton.getText().toString());
        type(page, "hm_login_phone_pwd_et", "secret1");
        tap(page, "hm_login_phone_submit_register_bt");
        waitFor(login::done);
        assertNull(login.fail);
        assertEquals("1-" + number, Logging.getInstance().check().getMobile());
        boolean registered = false;
        // The loop sets registered only if a completed-registration event with method "phone" was
        // logged.
        for (Pair<String, Bundle> event : AppEventsLogger.getLoggedEvents()) {
            registered |= event.first.equals("fb_mobile_complete_registration")
                    && "phone".equals(event.second.getString("fb_registration_method"));
        }
        assertTrue(registered);
        assertTrue(page.isFinishing());
    }

    @Test
    public void standAlonePhonePageResetsThePasswordThenLogsInAndCloses() throws Exception {
        String number = newMobile();
        // Registering first creates an account with a known password to reset.
        register(number, "old-secret");
        String userId = login.success.getUserId();
        login.success = null;

        HmLoginPhone page = Robolectric.buildActivity(HmLoginPhone.class).setup().get();
        // The switch link moves the standalone page to the reset form; the reset button disappears
        // when the reset succeeds.
        tap(page, "hm_login_phone_switch_tv");
        type(page, "hm_login_phone_phone_et", number);
        typeCode(page, "86-" + number);
        type(page, "hm_login_phone_pwd_et", "new-secret");
        tap(page, "hm_login_phone_reset_pwd_bt");
        waitFor(() -> view(page, "hm_login_phone_reset_pwd_bt").getVisibility() == View.GONE);
        tap(page, "hm_login_phone_submit_bt");
        waitFor(login::done);
        // Logging in with the new password returns the account that was registered.
        assertEquals(userId, login.success.getUserId());
        assertTrue(page.isFinishing());
    }

    @Test
    public void phonePageRefusesEmptyFieldsWrongPasswordAndWrongCode() throws Exception {
        String number = newMobile();
        register(number, "secret1");
        HmLoginActivity page = loginPage();
        tap(page, "hm_login_home_phone_bt");
        int sent = server.received("api/mobile/login").size();
        type(page, "hm_login_phone_phone_et", number);
        tap(page, "hm_login_phone_submit_bt");
        // With the password empty, the page shows a toast and sends no login request.
        assertEquals(text("hand_sdk_login_enter_null"), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.received("api/mobile/login").size());

        type(page, "hm_login_phone_pwd_et", "secret2");
        tap(page, "hm_login_phone_submit_bt");
        waitFor(login::done);
        // A wrong password fails with 2006 and closes the page.
        assertEquals("2006", login.fail);
        assertTrue(page.isFinishing());

        page = loginPage();
        tap(page, "hm_login_home_phone_bt");
        tap(page, "hm_login_home_enter_register_bt");
        type(page, "hm_login_phone_phone_et", newMobile());
        type(page, "hm_login_phone_pwd_et", "secret1");
        // A code the server never sent is refused with this text.
        type(page, "hm_login_phone_verification_et", "000000");
        tap(page, "hm_login_phone_submit_register_bt");
        waitFor(login::done);
        assertEquals("wrong verification code", login.fail);
    }

    /** The bind page that HmHandler.bindPhone opened from the game's activity. */
    private HmLoginActivity bindPage(Result<String> bind) {
        HmHandler.getInstance().bindPhone(game, bind);
        Intent started = shadowOf(game).getNextStartedActivity();
        // bindPhone must open the page in bind mode, checked through its START_TYPE extra.
        assertEquals(HmLoginActivity.START_BIND_PHONE, started.getIntExtra(HmLoginActivity.START_TYPE, 0));
        return Robolectric.buildActivity(HmLoginActivity.class, started).setup().get();
    }

    @Test
    public void bindPhoneBindsTheNumberThatThenLogsInAsTheAccount() throws Exception {
        game = started();
        String userId = loggedIn(login(game, 103)).getUserId();
        Result<String> bind = new Result<>();
        HmLoginActivity page = bindPage(bind);
        int sent = server.received("api/sdk/bindMobile").size();
        tap(page, "hm_login_phone_submit_register_bt");
        // Submitting with empty fields is refused with the toast before any bind request.
        assertEquals(text("hand_sdk_login_enter_null"), ShadowToast.getTextOfLatestToast());
        String number = newMobile();
        type(page, "hm_login_phone_phone_et", number);
        typeCode(page, "86-" + number);
        type(page, "hm_login_phone_pwd_et", "secret1");
        tap(page, "hm_login_phone_submit_register_bt");
        waitFor(bind::done);
        assertEquals(text("hand_sdk_bind_phone_success"), bind.success);
        assertEquals(sent + 1, server.received("api/sdk/bindMobile").size());
        assertTrue(page.isFinishing());

        HmLoginActivity home = loginPage();
        tap(home, "hm_login_home_phone_bt");
        type(home, "hm_login_phone_phone_et", number);
        type(home, "hm_login_phone_pwd_et", "secret1");
        tap(home, "hm_login_phone_submit_bt");
        waitFor(login::done);
        // The bound number and password now log in as the tourist account that bound them.
        assertEquals(userId, login.success.getUserId());

        // The close button reports the cancel under the first commit's own text, which names hand_sdk_bind_cancel.
        Result<String> closed = new Result<>();
        page = bindPage(closed);
        tap(page, "hm_bind_phone_close");
        assertTrue(closed.fail.contains("hand_sdk_bind_cancel"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void bindPageBackReportsTheCancel() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        Result<String> bind = new Result<>();
        HmLoginActivity page = bindPage(bind);
        // Both the down and up key events are sent; the page then reports the cancel text and
        // finishes.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(text("hand_sdk_bind_cancel"), bind.fail);
        assertTrue(page.isFinishing());
    }
}
