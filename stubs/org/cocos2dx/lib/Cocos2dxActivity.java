// Stand-in for the Cocos2d-x engine's activity (the engine is not served): a plain Activity with
// no game view, whose GL thread is the main looper.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {

    public void runOnGLThread(Runnable runnable) {
        Cocos2dxHelper.runOnGLThread(runnable);
    }
}
