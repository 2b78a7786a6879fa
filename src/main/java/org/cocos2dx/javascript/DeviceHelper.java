/*
 * Gathers device and app details for the game. These are telephony identifiers, model, brand and
 * OS release from Build, total RAM and CPU text parsed from /proc, manifest meta-data and the
 * system locale tag. getInstance caches one object per Context and rebuilds it when a different
 * Context is passed, so the TelephonyManager comes from the latest Context. The readers catch
 * their expected failures and fall back to null, an empty string or a zero size.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class DeviceHelper {
    private static DeviceHelper instance;
    private Context act;
    private TelephonyManager tm;

    private DeviceHelper(Context act){
        this.tm = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        this.act = act;
    }

    public static DeviceHelper getInstance(Context act){
        // Contexts are compared by reference, so even another Context of the same app replaces the
        // cached instance.
        if(DeviceHelper.instance == null || DeviceHelper.instance.act != act){
            DeviceHelper.instance = new DeviceHelper(act);
        }
        return DeviceHelper.instance;
    }

    /**
     * 是否飞行模式
     */
    public boolean isAirModeOpen(){
        // The setting is read as an int with a default of 0, so a missing value counts as airplane
        // mode off, and only exactly 1 returns true.
        return Settings.System.getInt(this.act.getContentResolver(),Settings.System.AIRPLANE_MODE_ON, 0) == 1;
    }

    /**
     * 获取SIM卡的IMSI码
     * @return 唯一的用户ID；
     */
    public String getIMSI(){
        try {
            return tm == null ? null : tm.getSubscriberId();
        } catch (SecurityException e) {
            // From Android 10 only privileged apps may read it.
            return null;
        }
    }

    /**
     * 返回唯一的设备ID；
     * GSM手机的 IMEI 和 CDMA手机的 MEID.
     */
    public String getIMEI(){
        try {
            return tm == null ? null : tm.getDeviceId();
        } catch (SecurityException e) {
            // From Android 10 only privileged apps may read it.
            return null;
        }
    }

    /**
     * 获取手机型号
     */
    public static String getModel(){
        String model = Build.MODEL;
        return model;
    }

    /**
     * 获取手机品牌
     */
    public static String getBrand(){
        return Build.BRAND;
    }

    /**
     * 获取系统版本
     */
    public static String getVersion(){
        String version = Build.VERSION.RELEASE;
        return version;
    }

    //内存大小
    public String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long initial_memory = 0;

        try {
            FileReader localFileReader = new FileReader(memInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            firstLine = localBufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
            fields = firstLine.split("\\s+");

            // Example: a first line of "MemTotal:  3809236 kB" splits into MemTotal:, 3809236 and
            // kB, and 3809236 * 1024L = 3900657664 bytes; the long literal keeps that product from
            // overflowing int.
            initial_memory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
            localBufferedReader.close();

        } catch (IOException e) {
        }
       // If the file could not be read, the size stays 0 and that zero is formatted; Formatter
       // picks the unit and follows the Context's locale.
       return  Formatter.formatFileSize(this.act, initial_memory);// Byte转换为KB或者MB，内存大小规格化
    }

    // 获得当前包名
    public String getPackageName(){
        return act.getPackageName();
    }

    // 获得CPU信息
    public String[] getCpuInfo(){
        String cpuInfoPath = "/proc/cpuinfo";
        String line = "";
        // Slot 0 joins every token after the first two on the first line, each followed by a
        // space, so "Processor : AArch64 rev 4" gives "AArch64 rev 4 "; slot 1 is the third token
        // of the second line, and both slots stay empty if the file can't be opened.
        String[] cpuInfo = {"", ""}; // 1-cpu型号 //2-cpu频率
        String[] fields;
        try {
            FileReader fr = new FileReader(cpuInfoPath);
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192);
            line = localBufferedReader.readLine();
            fields = line.split("\\s+");
            for (int i = 2; i < fields.length; i++) {
                cpuInfo[0] = cpuInfo[0] + fields[i] + " ";
            }
            line = localBufferedReader.readLine();
            fields = line.split("\\s+");
            cpuInfo[1] += fields[2];
            localBufferedReader.close();
        } catch (IOException e) {
        }
        return cpuInfo;
    }

    //获取app元数据 （如联运id，app key等）
    public String getMetaData(String key){
        ApplicationInfo appinfo = null;
        String value = "";
        try {
            appinfo = this.act.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            // A key absent from the meta-data returns null, while any exception, including an app
            // with no meta-data bundle, leaves the empty string.
            value = appinfo.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    // 获取语言
    public String getLocaleLanguage(){
        String languageTag = "en";
        Locale localLanguage = Locale.getDefault(); //Serbian (Latin, Montenegro) [sr_Latn_ME]
        languageTag = localLanguage.getLanguage(); //sr
        languageTag = localLanguage.toLanguageTag(); // sr-Latn-ME
        // The tag comes from the system Resources configuration, not the app's default Locale, so
        // an in-app locale override does not change it; from Android N on, the first entry of the
        // system locale list is used, for example zh-Hant-HK.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = Resources.getSystem().getConfiguration().getLocales();
            localLanguage = localeList.get(0);
            languageTag = localLanguage.toLanguageTag(); //zh-Hant-HK
        }
        else
            languageTag = Resources.getSystem().getConfiguration().locale.toLanguageTag();
        return languageTag;
    }
}
