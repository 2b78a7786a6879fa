/*
 * Runs as a JUnit method under Robolectric. It sets up AppActivity, then MainActivity, and passes
 * each to show, which prints the class name and title and has print walk the content view tree
 * depth-first. The init click comes last and relies on that order: the button is found in
 * MainActivity's window through the inherited button helper, and the method waits until a toast
 * exists before printing its text.
 */
package com.meltavio.oversea;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.cocos2dx.javascript.AppActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README), not a test: HmApplication starts from the manifest with the backend
 * stand-in running, then the launcher AppActivity and the demo MainActivity; each screen's views are
 * printed, and MainActivity's init button is pressed.
 */
public class Start extends SdkTestBase {

    @Test
    public void run() throws InterruptedException {
        System.out.println("== application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", backend stand-in at " + System.getProperty("oversea.server"));
        show(Robolectric.buildActivity(AppActivity.class).setup().get());
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(demo);
        Thread.sleep(1100); // HmGameSdk refuses a second init within a second of AppActivity's
        button(demo.getWindow().getDecorView(), "init").performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        System.out.println("init -> toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void show(Activity activity) {
        System.out.println("== screen " + activity.getClass().getName() + " (" + activity.getTitle() + ")");
        // android.R.id.content holds the layout the activity set, so the window decoration around
        // it is not printed.
        print(activity.findViewById(android.R.id.content), "  ");
    }

    private static void print(View view, String indent) {
        // Only TextViews, Buttons included, have their text quoted. For example, a Button placed
        // directly in the layout of the content view prints after six spaces as Button "init",
        // because indentation grows by two spaces per level.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
