/*
 * Stand-in for the Cocos2d-x engine's JavaScript bridge, which no registry serves and which is not
 * rebuilt here. There is no script engine: the script it is handed is logged under this class's
 * name, so a run or a test reads what reached the game's script.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static void evalString(String script) {
        Log.i("Cocos2dxJavascriptJavaBridge", script);
    }
}
