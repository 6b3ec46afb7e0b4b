package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start: Android creates TTAppActive, then launches AppActivity. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startShowsTheBannerInItsContainer() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TTAppActive);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(View.VISIBLE, activity.mExpressContainer.getVisibility());
        assertEquals(1, activity.mExpressContainer.getChildCount());
        assertTrue(activity.mExpressContainer.getChildAt(0).isShown());
    }
}
