/*
 * Starts the app as Android would and checks that a banner is visible in AppActivity's container.
 * It also holds scripts(), the helper that other tests use to read what was sent to the script
 * side.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The app's start: Android creates TTAppActive, then launches AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The scripts handed to the script side, once the GL thread (the main looper) has run. */
    public static List<String> scripts() {
        // Runs the pending main-looper tasks first, since GL-thread work is queued there, so that
        // their bridge calls are logged before the log is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> scripts = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            scripts.add(item.msg);
        }
        return scripts;
    }

    @Test
    public void startShowsTheBannerInItsContainer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TTAppActive);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.mExpressContainer.getVisibility());
        // The container has exactly one child: the banner view, already on screen.
        assertEquals(1, activity.mExpressContainer.getChildCount());
        assertTrue(activity.mExpressContainer.getChildAt(0).isShown());
    }
}
