/*
 * Connects the game's script layer to the AIHelp support SDK through one singleton and a set of
 * static calls. initSDK starts the SDK with the constants below and registers the singleton as its
 * init listener. The static methods then push user data, change the language and open the
 * conversation, FAQ and operation screens. updateUserInfo also starts unread-message polling. Each
 * poll that reports messages is handed to callFun, which passes a JBMAIHelpMessageBack event to
 * the script engine on the GL thread.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import net.aihelp.common.Const;
import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.OperationConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.ui.listener.OnMessageCountArrivedCallback;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AlHelper implements OnAIHelpInitializedCallback {

    private static final String TAG = "AlHelper";
    public static final String AL_APP_ID = "YOUR_AIHELP_APP_ID";
    public static final String AL_DEFAULT_LA = "zh-TW";
    public static final String AL_APP_KEY = "YOUR_AIHELP_APP_KEY";
    public static final String AL_APP_DOMAIN = "support-app.example";
    private static AlHelper mInstace;

    public static AlHelper getInstance() {
        if (mInstace ==null){
            mInstace = new AlHelper();
        }
        return mInstace;
    }

    public void initSDK(Activity app){
        Log.i(TAG, "=========initSDK============");
        // Key, domain and app id come from the constants above, while the starting language is the
        // SDK's Const.CORRECT_LANGUAGE rather than AL_DEFAULT_LA.
        AIHelpSupport.init(app, AL_APP_KEY, AL_APP_DOMAIN, AL_APP_ID, Const.CORRECT_LANGUAGE);
        AIHelpSupport.setOnAIHelpInitializedCallback(this);
    }

    public static void updateUserInfo(final String userInfoJson){
        Log.i(TAG, "=========updateUserInfo============" + userInfoJson);
        // Keys are read exactly as written here and are case-sensitive; a key missing from the
        // JSON makes getString return null, and that null goes into the builder, so
        // {"userId":"42"} passes "42" and four nulls.
        JSONObject data = JSONObject.parseObject(userInfoJson);
        String userId = data.getString("userId");
        String userName = data.getString("userName");
        String userTag = data.getString("userTag");
        String customData = data.getString("customData");
        String token = data.getString("token");
        // The push token is tagged with PushPlatform.FIREBASE, so it should be an FCM registration
        // token.
        AIHelpSupport.updateUserInfo(new UserConfig.Builder()
                .setUserId(userId)
                .setUserName(userName)
                .setUserTags(userTag)
                .setCustomData(customData)
                .setPushToken(token)
                .setPushPlatform(PushPlatform.FIREBASE)
                .build());
        // 监听消息数
        Log.i(TAG, "===start polling============");
        // Polling starts only after the user has been set, and every updateUserInfo call registers
        // a fresh callback.
        AIHelpSupport.startUnreadMessageCountPolling(new OnMessageCountArrivedCallback() {
            @Override
            public void onMessageCountArrived(int msgCount) {
                // A zero count sends nothing; any positive count, say 3, sends one event with an
                // empty payload, so the script learns that messages are waiting but not how many.
                if (msgCount > 0){
                    callFun("JBMAIHelpMessageBack", "");
                }
            }
        });
    }

    /**
     * The script engine is driven from the GL thread, so the call is queued there instead of
     * running on the caller's thread; eventName "JBMAIHelpMessageBack" with str "" evaluates
     * ge.JBM.all('JBMAIHelpMessageBack','');
     */
    private static void callFun(final String eventName, final String str){
        Log.i(TAG, "===callFun============" + "eventName:" + eventName + " str:" + str);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.all('"+ eventName + "','"+ str +"');");
            }
        });
    }

    public static void resetUserInfo(){
        AIHelpSupport.resetUserInfo();
    }
    public static void updateLanguage(final String language){
        AIHelpSupport.updateSDKLanguage(language);
    }

    /**
     * tag sets how far the chat leans toward a human agent: 1 or less opens the default
     * conversation, 2 also shows the human-support button on the bot page, and 3 or more adds the
     * human-support intent as well.
     */
    public static void showConversation(final int tag){
        ConversationConfig.Builder builder = new ConversationConfig.Builder();
        if(tag>1){
            builder.setAlwaysShowHumanSupportButtonInBotPage(true);
        }
        if(tag>2){
            builder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
        }
        AIHelpSupport.showConversation(builder.build());
    }

    public static void showAllFAQSections(){
        FaqConfig.Builder faqBuilder = new FaqConfig.Builder();
        ConversationConfig.Builder conversationConfigBuilder = new ConversationConfig.Builder();
        // The FAQ view always offers the conversation entry, and that entry opens straight into
        // human support with a fixed welcome message.
        faqBuilder.setShowConversationMoment(ShowConversationMoment.ALWAYS);
        conversationConfigBuilder.setConversationIntent(ConversationIntent.HUMAN_SUPPORT);
        conversationConfigBuilder.setWelcomeMessage("THIS IS YOUR SPECIAL WELCOME MESSAGE");
        faqBuilder.setConversationConfig(conversationConfigBuilder.build());
        AIHelpSupport.showAllFAQSections(faqBuilder.build());
    }

    public static void showOperation(boolean tag){
        OperationConfig.Builder operationConfigBuilder = new OperationConfig.Builder();
        // true selects index Integer.MAX_VALUE and attaches a conversation titled Support with the
        // human button and its own welcome message; false selects index 0 and keeps the SDK
        // defaults.
        if (tag){
            operationConfigBuilder.setSelectIndex(Integer.MAX_VALUE);
            operationConfigBuilder.setConversationTitle("Support");
            ConversationConfig.Builder converConfigBuilder = new ConversationConfig.Builder();
            converConfigBuilder.setAlwaysShowHumanSupportButtonInBotPage(true);
            converConfigBuilder.setWelcomeMessage("CUSTOM WELCOME MSG FROM OPERATION");
            operationConfigBuilder.setConversationConfig(converConfigBuilder.build());
        }else{
            operationConfigBuilder.setSelectIndex(0);
        }

        AIHelpSupport.showOperation(operationConfigBuilder.build());
    }

    @Override
    public void onAIHelpInitialized() {

    }
}
