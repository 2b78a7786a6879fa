/* Stand-in for the AIHelp SDK's AIHelpSupport. No support server is asked and no page is opened: it keeps what each
 * call was given in static fields that tests read. Init finishes when app key, domain and app id are all given.
 * Unread-count polling reports the current user's count (set by a test through setUnreadMessageCount, 0 until then)
 * on the main looper, and only while a user is set. */
package net.aihelp.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

public class AIHelpSupport {
    private static final String TAG = "AIHelpSupport";

    public static volatile Context context;
    public static volatile String appKey;
    public static volatile String domain;
    public static volatile String appId;
    /** The SDK language: from init, then from updateSDKLanguage. */
    public static volatile String language;
    public static volatile boolean initialized;
    /** The current user; null before updateUserInfo and after resetUserInfo. */
    public static volatile UserConfig userConfig;
    /** The config of the last show call (ConversationConfig, FaqConfig or OperationConfig). */
    public static volatile Object lastShownConfig;
    /** The current user's unread message count. */
    public static volatile int unreadMessageCount;
    private static OnAIHelpInitializedCallback sInitializedCallback;
    private static OnMessageCountArrivedCallback sMessageCountCallback;

    public static void init(Context ctx, String key, String dom, String id, String lang) {
        context = ctx;
        appKey = key;
        domain = dom;
        appId = id;
        language = lang;
        initialized = !TextUtils.isEmpty(key) && !TextUtils.isEmpty(dom) && !TextUtils.isEmpty(id);
        if (!initialized) {
            Log.e(TAG, "init needs app key, domain and app id");
        }
        notifyInitialized();
    }

    public static void setOnAIHelpInitializedCallback(OnAIHelpInitializedCallback callback) {
        sInitializedCallback = callback;
        notifyInitialized();
    }

    private static void notifyInitialized() {
        final OnAIHelpInitializedCallback callback = sInitializedCallback;
        if (initialized && callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onAIHelpInitialized();
                }
            });
        }
    }

    public static void updateUserInfo(UserConfig config) {
        userConfig = config;
    }

    public static void resetUserInfo() {
        userConfig = null;
        unreadMessageCount = 0;
    }

    public static void updateSDKLanguage(String lang) {
        language = lang;
    }

    public static void startUnreadMessageCountPolling(OnMessageCountArrivedCallback callback) {
        sMessageCountCallback = callback;
        reportUnreadMessageCount();
    }

    /** Test hook: the support side now holds this many unread messages for the current user; the poll reports it. */
    public static void setUnreadMessageCount(int count) {
        unreadMessageCount = count;
        reportUnreadMessageCount();
    }

    private static void reportUnreadMessageCount() {
        final OnMessageCountArrivedCallback callback = sMessageCountCallback;
        if (callback == null || userConfig == null) {
            return;
        }
        final int count = unreadMessageCount;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMessageCountArrived(count);
            }
        });
    }

    public static void showConversation(ConversationConfig config) {
        lastShownConfig = config;
    }

    public static void showAllFAQSections(FaqConfig config) {
        lastShownConfig = config;
    }

    public static void showOperation(OperationConfig config) {
        lastShownConfig = config;
    }
}
