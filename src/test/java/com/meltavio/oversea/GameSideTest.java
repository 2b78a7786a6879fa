/*
 * Robolectric tests of the bridge the game script uses. A started AppActivity brings up the SDKs,
 * and each test calls a helper the script uses, then checks the JavaScript strings passed to
 * Cocos2dxJavascriptJavaBridge, the requests the server received, or the state of the SDK classes.
 * A script callback is matched by its first argument, the event name, and the next arguments give
 * an error flag and a payload.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meltavio.oversea.bean.cp.HmPayInfo;
import com.meltavio.oversea.bean.cp.callback.LoginResult;
import com.meltavio.oversea.comm.HmHandler;
import com.meltavio.oversea.config.AppConfig;
import com.meltavio.oversea.pay.HmPayActivity;
import com.meltavio.oversea.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;

import org.cocos2dx.javascript.AdSdk;
import org.cocos2dx.javascript.AlHelper;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.DeviceHelper;
import org.cocos2dx.javascript.FirebaseHelper;
import org.cocos2dx.javascript.HmGameHelper;
import org.cocos2dx.javascript.HttpRequestHepler;
import org.cocos2dx.javascript.ManifestHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GameSideTest extends SdkTestBase {
    /**
     * Matches one script argument: a single-quoted string, whose raw escapes go into group 1, or a
     * bare true or false in group 2; in x('A','b\'c',false) it finds A, b\'c and false.
     */
    private static final Pattern ARG = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'|(true|false)");

    private static List<String> js() {
        return Cocos2dxJavascriptJavaBridge.evaluated();
    }

    /** The arguments of the scripts that named this event (unescaped, oldest first), after the event name. */
    private static List<List<String>> heard(String event) {
        List<List<String>> calls = new ArrayList<>();
        // Scans a copy, so scripts appended during the scan cannot disturb the loop.
        for (String script : new ArrayList<>(js())) {
            List<String> args = new ArrayList<>();
            Matcher m = ARG.matcher(script);
            while (m.find()) {
                try {
                    // Turns \' into ' and then has JSONTokener read the text as a JSON string, so
                    // backslash escapes decode the way the script sees them; 'it\'s' gives it's.
                    args.add(m.group(1) == null ? m.group(2)
                            : (String) new JSONTokener("\"" + m.group(1).replace("\\'", "'") + "\"").nextValue());
                } catch (Exception e) {
                    // An argument that cannot be decoded fails the test and names the whole
                    // script.
                    throw new AssertionError(script, e);
                }
            }
            // Scripts with no arguments are skipped; the event name is dropped, so index 0 is the
            // first real argument.
            if (!args.isEmpty() && args.get(0).equals(event)) {
                calls.add(args.subList(1, args.size()));
            }
        }
        return calls;
    }

    private static List<String> last(String event) {
        // Waits until the event has fired at least once, then returns the arguments of its latest
        // call.
        waitFor(() -> !heard(event).isEmpty());
        List<List<String>> calls = heard(event);
        return calls.get(calls.size() - 1);
    }

    private static AppActivity game() {
        // setup runs create, start and resume, so both the SDK start-up and the onResume call to
        // HmGameSdk have run when this returns.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    @Test
    public void appActivitySetsUpTheGameSide() throws Exception {
        // Clearing the saved token, app instance id and topics makes the checks below show that
        // this start fetched them again.
        setStatic(FirebaseHelper.class, "curToken", "");
        setStatic(FirebaseHelper.class, "appInstanceId", "");
        FirebaseMessaging.getSubscribedTopics().clear();
        // Counts the existing reports so the check reads only the one this start sends.
        int before = server.received("api/active").size();
        AppActivity game = game();
        waitFor(() -> server.received("api/active").size() > before);
        assertEquals("128", new JSONObject(server.received("api/active").get(before)).getString("appId"));
        waitFor(() -> !HmHandler.mProductlist.isEmpty());
        assertTrue(AIHelpSupport.initialized && AIHelpSupport.context == game);
        assertTrue(FirebaseMessaging.getSubscribedTopics().contains("dsslot_push"));
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("com.belraria.jackpotsagacasino.TIP", nm.getNotificationChannel("jackpotsagacasino").getName());
        waitFor(() -> !FirebaseHelper.getFirebaseAppInstanceId().isEmpty());
        assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), FirebaseHelper.getFirebaseToken());
        assertEquals(FirebaseAnalytics.getInstance(game).getAppInstanceId().getResult(), FirebaseHelper.getFirebaseAppInstanceId());
    }

    @Test
    public void gameLoginDeviceLookupAndSwitchReachTheScript() throws Exception {
        game();
        Thread.sleep(1100);
        // Two logins in a row: the first answer to arrive is the error 1001, and the last one,
        // checked after both are in, carries the session token, login type 103 and user id.
        HmGameHelper.gameLogin(103);
        HmGameHelper.gameLogin(103);
        assertEquals(Arrays.asList("true", "1001"), last("JBMGameLogin"));
        waitFor(() -> heard("JBMGameLogin").size() == 2);
        assertEquals("false", last("JBMGameLogin").get(0));
        JSONObject login = new JSONObject(last("JBMGameLogin").get(1));
        assertEquals(AppConfig.sToken, login.getString("token"));
        assertEquals(103, login.get("ltype"));
        String userId = login.getString("userid");

        Thread.sleep(1100);
        HmGameHelper.findUserInfoByDevice();
        assertEquals("false", last("JBMUserInfoByDevice").get(0));
        assertEquals(userId, new JSONObject(last("JBMUserInfoByDevice").get(1)).getString("userid"));

        // A switch reports success with the text of hand_sdk_login_switch_account and leaves no
        // session token.
        HmGameHelper.swichAccount();
        assertEquals(Arrays.asList("false", Utils.getString(Utils.getIdentifier("hand_sdk_login_switch_account", "string"))),
                last("JBMSwitchAccount"));
        assertEquals("", AppConfig.sToken);
    }

    @Test
    public void upLoadRoleSubmitsOnlyACompleteRole() {
        game();
        int before = server.received("api/collect/roleInfo").size();
        // The first role has no desc, so only the complete second role is posted; the looper is
        // idled after the post arrives so that any late post would show up in the count.
        HmGameHelper.upLoadRole("{\"serverid\":\"s1\",\"servername\":\"One\",\"roleid\":\"missing-desc\",\"rolename\":\"A\",\"rolelevel\":\"3\"}");
        HmGameHelper.upLoadRole("{\"serverid\":\"s1\",\"servername\":\"One\",\"roleid\":\"r-77\",\"rolename\":\"A\",\"rolelevel\":\"3\",\"desc\":\"d\"}");
        waitFor(() -> server.received("api/collect/roleInfo").size() > before);
        ShadowLooper.idleMainLooper();
        List<String> got = server.received("api/collect/roleInfo");
        assertEquals(before + 1, got.size());
        assertTrue(got.get(before).contains("r-77"));
    }

    @Test
    public void productInfoReachesTheScript() throws Exception {
        game();
        waitFor(() -> !HmHandler.mProductlist.isEmpty());
        // Once the product list has loaded, the script gets one JSON entry per product, keyed by
        // product id and holding the billing details such as the price text.
        HmGameHelper.initProductInfo();
        assertEquals("false", last("JBMInitProductInfo").get(0));
        JSONObject info = new JSONObject(last("JBMInitProductInfo").get(1));
        assertEquals(HmHandler.mProductlist.size(), info.length());
        assertEquals("$0.99", info.getJSONObject("com.belraria.jackpotsagacasino.99")
                .getJSONObject("oneTimePurchaseOfferDetails").getString("formattedPrice"));
    }

    @Test
    public void productInfoBeforeTheProductListFallsBackAfterTwoSeconds() {
        // Without game() the list stays empty. Idling to 10 ms short of two seconds shows no
        // answer yet, and the last 10 ms bring the error 1010.
        long failed = SystemClock.uptimeMillis();
        HmGameHelper.initProductInfo();
        ShadowLooper.idleMainLooper(failed + 1990 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        assertTrue(heard("JBMInitProductInfo").isEmpty());
        ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("true", "1010"), last("JBMInitProductInfo"));
    }

    @Test
    public void gamePayEndsUnpaidWhileBillingAnswersUnpaid() throws Exception {
        AppActivity game = game();
        Result<LoginResult> login = new Result<>();
        HmHandler.getInstance().login(game, 103, login);
        waitFor(login::done);
        Thread.sleep(1100);
        HmGameHelper.gamePay("{\"productId\":\"com.belraria.jackpotsagacasino.199\",\"money\":\"1.99\",\"orderId\":\"g-1\","
                + "\"productName\":\"Coins\",\"serverId\":\"s1\",\"serverName\":\"One\",\"desc\":\"d\"}");
        // gamePay starts HmPayActivity with the parsed order as a parcelable extra; Robolectric
        // only records started activities, so the test builds that activity itself.
        Intent started = shadowOf(game).getNextStartedActivity();
        HmPayInfo info = started.getParcelableExtra(HmPayActivity.EXTRA_PAYMENT_INFO);
        assertEquals("com.belraria.jackpotsagacasino.199", info.getProductId());
        assertEquals("1.99", info.getMoney());
        Robolectric.buildActivity(HmPayActivity.class, started).setup();
        // With billing answering unpaid, the script gets an error flag and code 1, and no purchase
        // stays owned.
        assertEquals(Arrays.asList("true", "1"), last("JBMGamePay"));
        assertTrue(BillingClient.ownedPurchases().isEmpty());
    }

    /** The ads' ThinkingData instance, as a newly started AppActivity set it up. */
    private static ThinkingAnalyticsSDK adAnalytics() {
        // game() runs as an argument before the outer lookup, so after the cache is cleared the
        // instance found is the one AppActivity registered; the URL check confirms this.
        ThinkingAnalyticsSDK.instances.remove(AdSdk.TA_APP_ID);
        ThinkingAnalyticsSDK ta = ThinkingAnalyticsSDK.sharedInstance(game(), AdSdk.TA_APP_ID);
        assertEquals(AppConfig.TAA_up_load_net, ta.config.serverUrl);
        // Start-up events are cleared so that tracked lists only what the test triggers.
        ta.trackedEvents.clear();
        return ta;
    }

    private static List<String> tracked(ThinkingAnalyticsSDK ta) throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject e : new ArrayList<>(ta.trackedEvents)) {
            names.add(e.getString("#event_name"));
        }
        return names;
    }

    @Test
    public void rewardedVideoLoadsPlaysAndReloads() throws Exception {
        ThinkingAnalyticsSDK ta = adAnalytics();
        // Each call overwrites the extra, so after u-1 and u-2 only u-2 remains.
        AdSdk.setLocalExtra("u-1");
        AdSdk.setLocalExtra("u-2");
        assertEquals("u-2", AdSdk.getLocalExtra());
        AdSdk.initVideo("rv", "b-play");
        assertEquals(Arrays.asList("b-play"), last("ATRewardedVideoAdLoaded"));
        assertTrue(AdSdk.getAdStatus("b-play"));
        // Showing a loaded ad gives a completed and then a close callback, after which the unit
        // loads again. The sequence has one ad_fill per load, the show event carries the scene,
        // and the ad is ready again.
        AdSdk.showRewardVideo("b-play", "scene-1");
        waitFor(() -> heard("JBMShowRewardedAd").size() == 2 && heard("ATRewardedVideoAdLoaded").size() == 2);
        assertEquals(Arrays.asList(Arrays.asList("completed"), Arrays.asList("close")), heard("JBMShowRewardedAd"));
        assertEquals(Arrays.asList("ad_fill", "ad_show", "ad_video_complete", "ad_close", "ad_fill"), tracked(ta));
        assertEquals("scene-1", ta.trackedEvents.get(1).getJSONObject("properties").getString("ad_scene"));
        assertTrue(AdSdk.getAdStatus("b-play"));
    }

    @Test
    public void rewardedVideoNotReadyGivesNoAdAndAnUnknownIdOnlyLogs() throws Exception {
        game();
        // b-busy reports a load but still answers noAd when shown. An id that was never loaded
        // adds no script at all, which the unchanged script count shows.
        AdSdk.initVideo("rv", "b-busy");
        AdSdk.showRewardVideo("b-busy", "s");
        assertEquals(Arrays.asList("noAd"), last("JBMShowRewardedAd"));
        assertEquals(Arrays.asList("b-busy"), last("ATRewardedVideoAdLoaded"));
        int seen = js().size();
        AdSdk.showRewardVideo("b-never-loaded", "s");
        ShadowLooper.idleMainLooper();
        assertEquals(seen, js().size());
        assertFalse(AdSdk.getAdStatus("b-never-loaded"));
    }

    @Test
    public void aiHelpUserAndUnreadMessages() {
        game();
        AIHelpSupport.unreadMessageCount = 0;
        // The game's JSON maps to AIHelp's user config: userTag becomes userTags, and token
        // becomes the push token with Firebase as the platform.
        AlHelper.updateUserInfo("{\"userId\":\"u9\",\"userName\":\"Ann\",\"userTag\":\"vip\",\"customData\":\"{}\",\"token\":\"push-1\"}");
        assertEquals("u9", AIHelpSupport.userConfig.userId);
        assertEquals("vip", AIHelpSupport.userConfig.userTags);
        assertEquals("push-1", AIHelpSupport.userConfig.pushToken);
        assertEquals(PushPlatform.FIREBASE, AIHelpSupport.userConfig.pushPlatform);
        // No callback is sent while the unread count is 0; a count of 2 sends one to the script.
        ShadowLooper.idleMainLooper();
        assertTrue(heard("JBMAIHelpMessageBack").isEmpty());
        AIHelpSupport.setUnreadMessageCount(2);
        last("JBMAIHelpMessageBack");
        // Resetting removes the user config entirely, and the language goes straight to AIHelp.
        AlHelper.resetUserInfo();
        assertNull(AIHelpSupport.userConfig);
        AlHelper.updateLanguage("ja");
        assertEquals("ja", AIHelpSupport.language);
    }

    @Test
    public void aiHelpPagesGetTheConfigsTheCodeBuilds() {
        game();
        // Tag 2 and above always show the human support button in the bot page, and tag 3 also
        // opens straight into human support.
        for (int tag = 1; tag <= 3; tag++) {
            AlHelper.showConversation(tag);
            ConversationConfig c = (ConversationConfig) AIHelpSupport.lastShownConfig;
            assertEquals(tag > 1, c.alwaysShowHumanSupportButtonInBotPage);
            assertEquals(tag > 2 ? ConversationIntent.HUMAN_SUPPORT : null, c.conversationIntent);
        }
        // The FAQ page always offers a conversation that opens in human support. The operation
        // page with true selects index Integer.MAX_VALUE with a Support title; with false it
        // selects index 0 and has no conversation config.
        AlHelper.showAllFAQSections();
        FaqConfig faq = (FaqConfig) AIHelpSupport.lastShownConfig;
        assertEquals(ShowConversationMoment.ALWAYS, faq.showConversationMoment);
        assertEquals(ConversationIntent.HUMAN_SUPPORT, faq.conversationConfig.conversationIntent);
        AlHelper.showOperation(true);
        OperationConfig op = (OperationConfig) AIHelpSupport.lastShownConfig;
        assertEquals(Integer.MAX_VALUE, op.selectIndex);
        assertEquals("Support", op.conversationTitle);
        assertTrue(op.conversationConfig.alwaysShowHumanSupportButtonInBotPage);
        AlHelper.showOperation(false);
        op = (OperationConfig) AIHelpSupport.lastShownConfig;
        assertEquals(0, op.selectIndex);
        assertNull(op.conversationConfig);
    }

    private static void deliver(String... extras) {
        // Runs key-value pairs through FirebaseHelper as a push delivery; an odd number of extras
        // throws ArrayIndexOutOfBoundsException.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        for (int i = 0; i < extras.length; i += 2) {
            push.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(FirebaseHelper.class, push).create().startCommand(0, 1);
    }

    @Test
    public void pushWithABodyPostsANotificationThatOpensTheGame() {
        AppActivity game = game();
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // A push without a notification title and body posts nothing; one with them posts to the
        // game channel with the body as text, and the notification opens AppActivity.
        deliver("from", "sender", "offer", "x");
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        deliver("from", "sender", "gcm.notification.title", "Bonus", "gcm.notification.body", "Spin now");
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("jackpotsagacasino", n.getChannelId());
        assertEquals("Spin now", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void notificationSettingsCheckAndShortcut() {
        AppActivity game = game();
        FirebaseHelper helper = FirebaseHelper.getInstance();
        // The enabled check follows the NotificationManager flag, and gotoSet opens the app's
        // notification settings for this package.
        assertTrue(helper.isNotificationEnabled(game));
        shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertFalse(helper.isNotificationEnabled(game));
        helper.gotoSet(game);
        Intent settings = shadowOf(game).getNextStartedActivity();
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", settings.getAction());
        assertEquals(game.getPackageName(), settings.getStringExtra("android.provider.extra.APP_PACKAGE"));
    }

    @Test
    public void httpGetAndPostAnswerTheScriptWithTheirMarkIds() throws Exception {
        game();
        // Port 0 lets the system pick a free loopback port. GET answers text containing single
        // quotes to test escaping, and POST echoes the body and the X-Key header inside data.
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", ex -> {
            String in = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String out = "GET".equals(ex.getRequestMethod()) ? "plain 'text'"
                    : "{\"data\":{\"got\":" + in + ",\"h\":\"" + ex.getRequestHeaders().getFirst("X-Key") + "\"}}";
            byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        http.start();
        // The g2 and p2 requests, sent to closedAddress, are the ones expected to fail.
        String closed = closedAddress();
        try {
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/x";
            // A GET without one_id and a POST whose argument is not JSON get no answer, so exactly
            // four answers arrive, one for each of g1, g2, p1 and p2.
            HttpRequestHepler.httpGetDataAsync("{\"url\":\"" + url + "\",\"timer\":\"5000\"}", "bad-get");
            HttpRequestHepler.httpPostDataAsync("not json", "bad-post");
            HttpRequestHepler.httpGetDataAsync("{\"one_id\":\"1\",\"url\":\"" + url + "\",\"timer\":\"5000\"}", "g1");
            HttpRequestHepler.httpGetDataAsync("{\"one_id\":\"1\",\"url\":\"" + closed + "/\",\"timer\":\"5000\"}", "g2");
            String post = "{\"param\":\"{\\\"k\\\":\\\"v\\\"}\",\"url\":\"" + url + "\",\"headType\":\"X-Key\",\"header\":\"h1\",\"timer\":\"5000\"}";
            HttpRequestHepler.httpPostDataAsync(post, "p1");
            HttpRequestHepler.httpPostDataAsync(post.replace(url, closed + "/"), "p2");
            waitFor(() -> heard("JBMHTTPRequest").size() == 4);
            ShadowLooper.idleMainLooper();
            List<String> replies = new ArrayList<>();
            for (List<String> call : heard("JBMHTTPRequest")) {
                JSONObject o = new JSONObject(call.get(1));
                // Each answer becomes its markId and flag, plus the data for successes; sorting
                // removes the dependence on which request finishes first.
                replies.add(o.getString("markId") + " " + call.get(0) + (o.has("data") && call.get(0).equals("false") ? " " + o.get("data") : ""));
            }
            replies.sort(null);
            assertEquals(Arrays.asList("g1 false plain 'text'", "g2 true", "p1 false {\"got\":{\"k\":\"v\"},\"h\":\"h1\"}", "p2 true"), replies);
        } finally {
            http.stop(0);
        }
    }

    @Test
    public void deviceAndDirectoryHelpersGiveRealValues() throws Exception {
        AppActivity game = game();
        DeviceHelper device = DeviceHelper.getInstance(game);
        assertEquals(Build.MODEL, DeviceHelper.getModel());
        assertEquals(Build.BRAND, DeviceHelper.getBrand());
        assertEquals(Build.VERSION.RELEASE, DeviceHelper.getVersion());
        assertEquals("com.belraria.jackpotsagacasino", device.getPackageName());
        assertEquals("en-US", device.getLocaleLanguage());
        // The device id is returned while READ_PHONE_STATE access holds and null once it is
        // withdrawn.
        shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        assertEquals("356938035643809", device.getIMEI());
        shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false); // as on Android 10 and later
        assertNull(device.getIMEI());
        // The expected values come from the host's /proc files: the value of the first cpuinfo
        // line plus a trailing space, and the first meminfo figure times 1024, formatted as a file
        // size.
        String cpu = Files.readAllLines(new File("/proc/cpuinfo").toPath()).get(0).split(":", 2)[1].trim();
        assertEquals(cpu + " ", device.getCpuInfo()[0]);
        assertFalse(device.isAirModeOpen());
        Settings.System.putInt(game.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 1);
        assertTrue(device.isAirModeOpen());
        String mem = Files.readAllLines(new File("/proc/meminfo").toPath()).get(0).split("\\s+")[1];
        assertEquals(android.text.format.Formatter.formatFileSize(game, Long.parseLong(mem) * 1024), device.getTotalMemory());

        File dir = Files.createTempDirectory("game").toFile();
        File a = new File(dir, "a.txt");
        File b = new File(new File(dir, "sub"), "b.txt");
        assertTrue(b.getParentFile().mkdir() && a.createNewFile() && b.createNewFile());
        String[] result = new String[1];
        // Every file in the tree, subfolders included, comes back as one labelled line; the lines
        // are sorted because the traversal order is not fixed.
        ManifestHelper.test(dir.getPath(), r -> result[0] = r);
        waitFor(() -> result[0] != null);
        List<String> lines = new ArrayList<>(Arrays.asList(result[0].split("\n")));
        lines.sort(null);
        assertEquals(Arrays.asList("文件：" + a.getAbsolutePath(), "文件：" + b.getAbsolutePath()), lines);
    }
}
