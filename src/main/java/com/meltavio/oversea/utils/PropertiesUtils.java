/*
 * Reads the bundled assets file config/oversea.properties on a background thread and copies its
 * values into AppConfig's static fields. It then sets a random one-id and starts the two analytics
 * helpers, which therefore see the loaded ids. The work is asynchronous, so code that reads
 * AppConfig right after readProperties returns may still see the earlier values.
 */
package com.meltavio.oversea.utils;

import android.content.Context;

import com.meltavio.oversea.analytics.AnalyticsUtils;
import com.meltavio.oversea.analytics.ThinkingAnalyticsUtils;
import com.meltavio.oversea.app.HmApplication;
import com.meltavio.oversea.config.AppConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Properties;

public class PropertiesUtils {

    public static void readProperties(final Context mContext) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // Assets are opened through HmApplication's context; mContext is only passed
                    // to the analytics inits.
                    InputStream in = HmApplication.getContext().getAssets().open("config" + File.separator + "oversea.properties");

                    // 创建一个Properties对象
                    Properties props = new Properties();
                    // 将文件中所有的键值对读取到Properties对象中
                    props.load(in);
                    in.close();
                    // Missing keys default to "", or to "false" and "0" for the flags; isDebug
                    // becomes true only for the text "true", in any case.
                    AppConfig.sClientId = props.getProperty("clientId", "");
                    AppConfig.sAppId = props.getProperty("appId", "");
                    AppConfig.sAppSecret = props.getProperty("appSecret", "");
                    AppConfig.sIsDebug = Boolean.parseBoolean(props.getProperty("isDebug", "false"));
                    AppConfig.TAAppid = props.getProperty("thinkingAnalyticsAppId", "");
                    AppConfig.IsTiger = props.getProperty("isTiger", "0");
                    AppConfig.TAA_debug_mode = props.getProperty("thinkingAnalytiMode", "false");
                    AppConfig.TAA_up_load_net = props.getProperty("thinkingAnalytiupload", "");


                    LogUtils.e("====" + AppConfig.sClientId + "\nAppConfig.sAppId:" + AppConfig.IsTiger + "\nAppConfig.sAppId:" + AppConfig.sAppId + "\nAppConfig.TAAppid:" + AppConfig.TAAppid + "\nAppConfig.TAA_up_load_net:" + AppConfig.TAA_up_load_net + "\nAppConfig.TAA_debug_mode:" + AppConfig.TAA_debug_mode);
                    Long oneId = new Date().getTime();
                    double v = Math.random() * 10000;
                    // Current milliseconds followed by the ceiling of a random double below 10000,
                    // which prints with a decimal point: 1234 ms and 56.3 give "123457.0".
                    Utils.setOneId(oneId + "" + Math.ceil(v));
                    //init TA
                    ThinkingAnalyticsUtils.getInstance().init(mContext);
                    //init AA
                    AnalyticsUtils.getInstance().init(mContext);

                } catch (FileNotFoundException e) {
                    // A missing or unreadable file is only printed; AppConfig keeps its earlier
                    // values and analytics is not started.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

}
