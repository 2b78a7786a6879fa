/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxJavascriptJavaBridge: there is no script engine here, so evalString
 * logs each script (tag "Cocos2dxJS") and keeps it, in order, in the list that evaluated() returns. Tests read that
 * list to see what the game's script layer was told, and may clear() it.
 */
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {
    private static final List<String> evaluated = new ArrayList<>();

    public static void evalString(String value) {
        Log.i("Cocos2dxJS", value);
        evaluated.add(value);
    }

    public static List<String> evaluated() {
        return evaluated;
    }
}
