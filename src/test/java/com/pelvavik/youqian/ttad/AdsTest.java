/*
 * Drives the three ad classes as they stand after AppActivity has started, through their static
 * show and close calls. Banner checks read the container's visibility, and the interstitial is
 * checked through the latest dialog. Rewards are checked through the scripts that
 * AppStartTest.scripts() collects once the main looper has run the video's posted callbacks.
 * Private fields are read or cleared by reflection to reach states that the public calls cannot
 * reach.
 */
package com.pelvavik.youqian.ttad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.AppStartTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** Banner, interstitial and rewarded video, started as AppActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private AppActivity activity;

    @Before
    public void start() {
        // Each test starts a fresh activity, which runs every ad init; clearing the log afterwards
        // makes log indexes count from this point.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLog.clear();
    }

    @Test
    public void bannerIsShownToggledAndClosed() {
        View banner = activity.mExpressContainer.getChildAt(0);
        assertTrue(banner.isShown());

        // The banner is already visible after start, so the first showAd hides the container and
        // the second shows it again: showAd toggles.
        BannerAD.showAd();
        assertEquals(View.GONE, activity.mExpressContainer.getVisibility());
        BannerAD.showAd();
        assertEquals(View.VISIBLE, activity.mExpressContainer.getVisibility());
        BannerAD.closeBanner();
        assertEquals(View.GONE, activity.mExpressContainer.getVisibility());

        BannerAD.showAd();
        ((ViewGroup) banner).getChildAt(1).performClick();
        assertEquals(View.GONE, activity.mExpressContainer.getVisibility());
    }

    @Test
    public void bannerShowWithoutAdOnlyLogs() {
        // With no banner loaded and the container hidden, showAd only logs and leaves the
        // container hidden.
        ReflectionHelpers.setStaticField(BannerAD.class, "mttBannerAd", null);
        BannerAD.closeBanner();

        BannerAD.showAd();

        assertEquals(View.GONE, activity.mExpressContainer.getVisibility());
        assertEquals("没有加载banner广告", ShadowLog.getLogsForTag("cocos").get(0).msg);
    }

    @Test
    public void interstitialIsShownOverTheActivity() {
        InterAd.showAd();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("广告展示", ShadowLog.getLogsForTag("cocos").get(1).msg);

        InterAd.activity = null; // as before initInterAD has run
        ReflectionHelpers.setStaticField(InterAd.class, "ad", null);
        // With no activity and no ad, no new dialog is opened.
        InterAd.showAd();
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void rewardIsReportedAfterAVerifiedCloseAndTheNextAdPlays() {
        RewardAD.showAd(7);
        // This call is made before the first video's posted callbacks run, and it adds no report;
        // the third call, made after scripts() has idled the looper, plays and reports 8.
        RewardAD.showAd(8);
        assertEquals(List.of("cc.OSCB.rewardAd(\"7\");"), AppStartTest.scripts());

        RewardAD.showAd(8);
        assertEquals(List.of("cc.OSCB.rewardAd(\"7\");", "cc.OSCB.rewardAd(\"8\");"), AppStartTest.scripts());
    }

    @Test
    public void rewardIsZeroWithoutVerifyOrOnAFailedLoad() {
        RewardAD ad = ReflectionHelpers.getStaticField(RewardAD.class, "ad");
        TTRewardVideoAd video = ReflectionHelpers.getField(ad, "mttRewardVideoAd");
        // Firing onAdClose without an onRewardVerify before it reports a reward of 0.
        TTRewardVideoAd.RewardAdInteractionListener listener = ReflectionHelpers.getField(video, "listener");
        listener.onAdClose();
        assertEquals(List.of("cc.OSCB.rewardAd(\"0\");"), AppStartTest.scripts());

        ShadowLog.clear();
        ReflectionHelpers.setField(ad, "mttRewardVideoAd", null);
        // The loader fails a request with an empty code id, and that failure is reported as 0 too.
        ad.loadAd("", TTAdConstant.VERTICAL);
        assertEquals(List.of("cc.OSCB.rewardAd(\"0\");"), AppStartTest.scripts());

        ShadowLog.clear();
        // After the failed load there is no video, so showAd reports nothing.
        RewardAD.showAd(7);
        assertEquals(List.of(), AppStartTest.scripts());
        assertNull(ReflectionHelpers.getField(ad, "mttRewardVideoAd"));
    }
}
