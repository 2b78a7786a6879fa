/* Stand-in for the AIHelp SDK's Const: CORRECT_LANGUAGE is the device's language in the SDK's form ("en",
 * "zh-TW"). */
package net.aihelp.common;

import java.util.Locale;

public class Const {
    public static String CORRECT_LANGUAGE = deviceLanguage();

    private static String deviceLanguage() {
        Locale locale = Locale.getDefault();
        if ("zh".equals(locale.getLanguage()) && locale.getCountry().length() > 0) {
            return "zh-" + locale.getCountry();
        }
        return locale.getLanguage();
    }
}
