/*
 * Handles Firebase push messaging and analytics for the app. As a messaging service, it turns each
 * incoming message that carries a notification body into a system notification that reopens
 * AppActivity. The other methods are reached through the lazily built getInstance object. They
 * fetch the FCM registration token and the Analytics app instance id into static fields, subscribe
 * to a fixed topic and create the notification channel. They also test whether notifications are
 * allowed and open the system notification settings. The token and the instance id arrive
 * asynchronously, so their static getters return an empty string until checkToken and
 * initFirebaseAppId have completed successfully.
 */
package org.cocos2dx.javascript;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.belraria.jackpotsagacasino.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class FirebaseHelper extends FirebaseMessagingService {
    private static final String TAG = "FirebaseHelper";
    private static FirebaseHelper mInstace;

    /**
     * The object is built with new and not started as a service, so the helpers called on it take
     * a Context parameter or use AppActivity.getContext() instead of this object's own Context.
     */
    public static FirebaseHelper getInstance() {
        if (mInstace == null) {
            mInstace = new FirebaseHelper();
        }
        return mInstace;
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "Message From: " + remoteMessage.getFrom());
        String MessageBody;
        // Only the notification part of a message is handled: data-only messages produce nothing
        // here, and a notification with a null body is logged but not displayed.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            MessageBody = remoteMessage.getNotification().getBody();
            if(remoteMessage.getNotification().getBody() != null){
                sendNotification(remoteMessage);
            }
        }
    }

    @Override
    public void onDeletedMessages() {
        Log.d(TAG, "Message Delete-------");
        super.onDeletedMessages();
    }

    /**
     * Returns true only when a process named exactly like the package has foreground importance; a
     * null process list returns false.
     */
    private static boolean isAppForeground(Context ctx) {
        boolean result = false;

        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList =
                activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            Log.d(TAG, "runningAppProcessInfoList is null!");
        } else {
            final String packageName = ctx.getPackageName();
            for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcessInfoList) {
                if (runningAppProcessInfo.processName.equals(packageName) &&
                        runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * eventName is inserted without quotes, so it is evaluated as script text: eventName "evt"
     * with str "ok" gives ge.JBM.all(evt,'ok'), and only str is wrapped in single quotes.
     */
    private static void callFun(final String eventName, final String str){
        Log.i(TAG, "===callFun============" + str);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString("ge.JBM.all("+ eventName + ",'"+ str +"');");
            }
        });
    }

    // 当前app 新的token下来
    @Override
    public void onNewToken(String token) {
        // A rotated token is only logged here and curToken is not updated, so getFirebaseToken
        // keeps the value from the last successful checkToken.
        Log.d(TAG, "Refreshed token: " + token);
    }

    /**
     * Static, so the value written by checkToken's callback is seen through any instance and
     * through the static getter; it stays empty until the first successful fetch.
     */
    private static String curToken = "";
    public void checkToken(){
        // getToken is asynchronous, so checkToken returns before curToken changes, and reading
        // getFirebaseToken right after may still give the old or empty value.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        // On failure curToken keeps its previous value.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        curToken = token;
                        // Log
                        Log.d(TAG, "getToken:" + token);
                    }
                });
    }

    public static String getFirebaseToken(){
        return  curToken;
    }

    // app instance id
    private static String appInstanceId = "";
    private OnNextLitener mOnNextLitener;

    public interface OnNextLitener {
        void onNext();
    }

    public void initFirebaseAppId(){
        // The Context comes from AppActivity, so this also works on the object returned by
        // getInstance.
        FirebaseAnalytics.getInstance(AppActivity.getContext()).getAppInstanceId().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // appInstanceId stays "" until this completes, and after a failed fetch.
                if (task.isSuccessful()) {
                    appInstanceId = task.getResult();
                }
                Log.d(TAG, "get appInstanceId: " + appInstanceId);
            }
        });
    }

    public static String getFirebaseAppInstanceId()
    {
        return appInstanceId;
    }

    /**
     * Creates the channel whose id sendNotification posts to; creating an existing id again does
     * not add a second channel, and below Android O nothing is created.
     */
    public void creatChannel(){
        NotificationManager notificationManager = getNotificationManager();
        /* APP 在Android 8.0 以上才需要创建渠道 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* 创建通知渠道 */
            NotificationChannel channel = new NotificationChannel("jackpotsagacasino",
                    "com.belraria.jackpotsagacasino.TIP",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Notificaiton");
            notificationManager.createNotificationChannel(channel);
        }
    }

    public static NotificationManager getNotificationManager(){
        return ((NotificationManager) AppActivity.getContext().getSystemService(NOTIFICATION_SERVICE));
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message body received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        // CLEAR_TOP brings an existing AppActivity to the top and closes the activities above it;
        // FLAG_IMMUTABLE supplies the mutability flag that newer Android versions require on a
        // PendingIntent.
        Intent gotoAPP = new Intent(FirebaseHelper.this, AppActivity.class);
        gotoAPP.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 and an identical Intent each time mean every notification shares one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0,
                gotoAPP,
                PendingIntent.FLAG_IMMUTABLE);
        // 消息到来时播放默认的声音
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        String MessageTitle, MessageBody;
        // Title and body are shown as sent; because the notification is posted below with the
        // fixed id 0, a new message replaces one that is still showing.
        MessageTitle = remoteMessage.getNotification().getTitle();
        MessageBody = remoteMessage.getNotification().getBody();
        remoteMessage.getNotification().getImageUrl();

        // 通知栏自定义样式
        NotificationCompat.Builder notificationCompat = new NotificationCompat.Builder(this,
                "jackpotsagacasino")
                .setContentTitle(MessageTitle)
                .setSmallIcon(R.drawable.ic_push_small)
                .setContentText(MessageBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        // The channel is created here too, with the same id but a different display name than in
        // creatChannel, so posting works even if creatChannel never ran; settings show the name
        // from whichever call ran last.
        NotificationManager notificationManager = getNotificationManager();

        /* APP 在Android 8.0 以上才需要创建渠道 */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* 创建通知渠道 */
            NotificationChannel notificationChannel = new NotificationChannel("jackpotsagacasino", "Channel human readable title", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        /* 发送通知, 第一个参数是notification id */
        notificationManager.notify(0, notificationCompat.build());
    }

    /**
     * Subscribes to a fixed topic so that messages sent to it reach this device; the result is
     * only logged, and a failed subscription is not retried here.
     */
    public void subTask(){
        FirebaseMessaging.getInstance().subscribeToTopic("dsslot_push")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        String msg = "Subscribed";
                        if (!task.isSuccessful()) {
                            msg = "Subscribe failed";
                        }
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * From KitKat on, the support library gives the answer; on older versions the platform's
     * checkOpNoThrow is called by reflection with the OP_POST_NOTIFICATION op for this app's uid
     * and package, and enabled means MODE_ALLOWED.
     */
    public boolean isNotificationEnabled(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            return NotificationManagerCompat.from(context).areNotificationsEnabled();

        } else {

            String CHECK_OP_NO_THROW = "checkOpNoThrow";

            String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = null;

            try {
                appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

                // The field is static, so the argument to get is ignored and the op code is read
                // from the class itself.
                int value = (Integer)opPostNotificationValue.get(Integer.class);
                return ((Integer)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

            } catch (ClassNotFoundException e) {

            } catch (NoSuchMethodException e) {

            } catch (NoSuchFieldException e) {

            } catch (InvocationTargetException e) {

            } catch (IllegalAccessException e) {

            } catch (RuntimeException e) {

            }
            // Every reflection failure falls through to here, so an unknown state is reported as
            // enabled.
            return true;
        }

    }

    /**
     * Android O and later use the documented package extra, Android 5.0 through 7.1 pass
     * app_package and app_uid, and older versions open the app's details page instead.
     */
    public void gotoSet(Context context){
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("android.provider.extra.APP_PACKAGE", context.getPackageName());
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            localIntent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
            localIntent.putExtra("app_package", context.getPackageName());
            localIntent.putExtra("app_uid", context.getApplicationInfo().uid);
        } else {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK is needed because context may not be an Activity, and a non-Activity Context
        // can only start an activity in a new task.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(localIntent);
    }

    public void setOnNextLitener(OnNextLitener onNextLitener){
        this.mOnNextLitener = onNextLitener;
    }

}
