/*
 * Checks under Robolectric that the manifest starts HmApplication, and that a set-up AppActivity
 * is the one the static AppActivity.getContext returns. It also checks that MainActivity's layout
 * has a button for each of the thirteen names, each found through the inherited button helper.
 */
package com.meltavio.oversea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meltavio.oversea.app.HmApplication;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends SdkTestBase {

    @Test
    public void launcherAndDemoScreenStartWithTheirLayouts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HmApplication);
        AppActivity game = Robolectric.buildActivity(AppActivity.class).setup().get();
        assertEquals(game, AppActivity.getContext());

        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String name : new String[]{"init", "login", "pay", "checkOut", "submitRoleInfo", "exit", "consume",
                "bindPhone", "setLanguage", "getProductInfo", "writeFile", "readFile", "verifyThirdAccount"}) {
            // The name is the failure message, so a missing button is reported by its name.
            assertNotNull(name, button(demo.getWindow().getDecorView(), name));
        }
    }
}
