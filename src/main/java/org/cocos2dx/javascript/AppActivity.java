/*
 * Sets up the game screen: after the engine activity's own onCreate, it adds a full-width
 * container anchored to the bottom over the content. It then initialises the WeChat entry and the
 * banner, interstitial and rewarded-ad classes, each given this activity.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pelvavik.youqian.ttad.BannerAD;
import com.pelvavik.youqian.ttad.InterAd;
import com.pelvavik.youqian.ttad.RewardAD;
import com.pelvavik.youqian.wxapi.WXEntryActivity;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's screen. The banner container sits at the bottom, over the game view.
 */
public class AppActivity extends Cocos2dxActivity {

    public FrameLayout mExpressContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This container is created before the ad classes are initialised, and the tests find the
        // banner view as its first child.
        mExpressContainer = new FrameLayout(this);
        addContentView(mExpressContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        WXEntryActivity.Init(this);
        new BannerAD().initBannerAD(this);
        new InterAd().initInterAD(this);
        new RewardAD().initRewardAD(this);
    }
}
