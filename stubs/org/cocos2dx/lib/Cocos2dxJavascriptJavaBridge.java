// Stand-in for the Cocos2d-x engine's JavaScript bridge (the engine is not served): there is no
// script side here, so the script it is given is logged for a run to read.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {

    public static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String value) {
        Log.i(TAG, value);
    }
}
