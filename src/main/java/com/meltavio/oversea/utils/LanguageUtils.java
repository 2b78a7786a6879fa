/*
 * Switches the app's locale to match a language code from HmGameSdk. It then saves the code in
 * SharedPrefUtils under LANGUAGE and applies the new configuration to the activity's resources. An
 * empty code changes nothing. A code that matches no case falls back to traditional Chinese, but
 * is still saved exactly as given.
 */
package com.meltavio.oversea.utils;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.meltavio.oversea.comm.HmGameSdk;

import java.util.Locale;

public class LanguageUtils{

    public static void setLanguage(Activity activity,String language){
        if(TextUtils.isEmpty(language)){
            return;
        }
        Log.e("======", "setLanguage: "+language );
        Resources resources = activity.getResources();
        Configuration config = resources.getConfiguration();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // This default is kept when the code matches no case below.
        Locale targetLocale = Locale.TRADITIONAL_CHINESE;
        switch (language){
            case HmGameSdk.TRADITIONAL_CHINESE:
                targetLocale = Locale.TRADITIONAL_CHINESE;
                break;
            case HmGameSdk.ENGLISH:
                targetLocale = Locale.ENGLISH;
                break;
            case HmGameSdk.JAPANESE:
                targetLocale = Locale.JAPANESE;
                break;
            case HmGameSdk.KOREAN:
                targetLocale = Locale.KOREAN;
                break;
            case HmGameSdk.VIETNAM:
                // Vietnamese and Thai are built from their ISO language codes because Locale has
                // no constants for them.
                targetLocale = new Locale("vi");
                break;
            case HmGameSdk.THAILAND:
                targetLocale = new Locale("th");
                break;
        }
        // On API 24 and later, both the configuration's locale list and the process default list
        // are set. Older versions only set the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            config.setLocale(targetLocale);
            LocaleList localeList = new LocaleList(targetLocale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.locale = targetLocale;
        }
        // The raw code is saved, not the resolved locale, so an unknown code is saved as it
        // stands.
        SharedPrefUtils.put(SharedPrefUtils.LANGUAGE,language);
        // Views that are already inflated keep their old strings until they are inflated again.
        resources.updateConfiguration(config, dm);
    }
}
