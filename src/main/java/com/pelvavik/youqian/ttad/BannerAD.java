/*
 * Loads one banner ad through the ad SDK when initBannerAD runs and shows its rendered view inside
 * the activity's mExpressContainer. The activity, the loaded ad and the instance are kept in
 * static fields so that the static showAd and closeBanner can be called without a reference, which
 * means initBannerAD must run first. Every visibility change is posted to the UI thread. The
 * rendered view is added only in onRenderSuccess, and choosing the dislike option hides the
 * container.
 */
package com.pelvavik.youqian.ttad;

import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

public class BannerAD {

    public static BannerAD ad;
    /**
     * Shared with the static methods and with the SDK callbacks, which use it to reach
     * mExpressContainer and the UI thread.
     */
    public static AppActivity activity;

    private static String TAG = "cocos";
    private TTAdNative mTTAdNative;
    /**
     * Static so that showAd can tell whether any banner has loaded; each successful load replaces
     * it.
     */
    private static TTNativeExpressAd mttBannerAd;

    public void initBannerAD(AppActivity app) {
        activity = app;
        // Lets the window turn the screen on and appear above the lock screen.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mTTAdNative = TTAdManagerHolder.get().createAdNative(app.getApplicationContext());
        ad = this;

        //加载banner广告
        loadAd("945136507", 600, 120);
    }

    /**
     * The container is made visible before the request is sent, so it stays visible but empty
     * until a rendered view is added or closeBanner hides it.
     */
    private void loadAd(String codeId, int width, int height) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mExpressContainer.setVisibility(View.VISIBLE);
            }
        });
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v(TAG, "load banner error:" + code + "," + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result leaves mttBannerAd as it was, so showAd keeps seeing the earlier
                // ad, or null.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                Log.v(TAG, "load banner onNativeExpressAdLoad");
                mttBannerAd = ads.get(0);

                mttBannerAd.setSlideIntervalTime(30 * 1000);
                // The listeners are bound before render(), so the render-success callback that
                // attaches the view is already in place.
                onBannerAdLoad(mttBannerAd);
                mttBannerAd.render();
            }
        });

    }

    private void onBannerAdLoad(TTNativeExpressAd ad) {
        bindBannerListener(ad);

        //设置点击关闭监听
        ad.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                Log.v(TAG, "click dislike");
                //隐藏广告条
                closeBanner();
            }

            @Override
            public void onCancel() {
                Log.v(TAG, "click cancle");
            }
        });


    }

    private static void bindBannerListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                Log.v(TAG, "banner click");
            }

            @Override
            public void onAdShow(View view, int type) {
                Log.v(TAG, "banner show success");
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                Log.v(TAG, "banner render error");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.v(TAG, "banner render success");
                //返回view的宽高 单位 dp
                activity.mExpressContainer.addView(view);
            }
        });


        //如果是下载类型的广告，可以注册下载监听器
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
    }

    /**
     * Toggles visibility rather than forcing it on, so two calls in a row bring the container back
     * to its starting state.
     */
    public static void showAd() {
        if (mttBannerAd == null) {
            Log.v(TAG, "没有加载banner广告");
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.mExpressContainer.getVisibility() == View.VISIBLE) {
                    activity.mExpressContainer.setVisibility(View.GONE);
                } else {
                    activity.mExpressContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    /**
     * Only hides the container; the ad and its view stay in place, so showAd can make them visible
     * again.
     */
    public static void closeBanner() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.mExpressContainer.setVisibility(View.GONE);
            }
        });
    }


}
