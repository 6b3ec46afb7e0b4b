/*
 * Loads and shows one interstitial ad on demand. initInterAD stores the activity and the instance
 * in static fields and creates the ad loader. The static showAd posts a load to the UI thread, and
 * the load callback binds listeners and renders the ad. The ad is shown only from onRenderSuccess.
 * startTime is set just before render so that both render callbacks can log the elapsed
 * milliseconds.
 */
package com.pelvavik.youqian.ttad;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;

public class InterAd {

    private TTNativeExpressAd mTTAd;
    private TTAdDislike mTTAdDislike;
    private long startTime = 0;
    private static InterAd ad;
    private String TAG = "cocos";
    private TTAdNative mTTAdNative;
    public static AppActivity activity;
    /**
     * Returns the same instance that it stores in the static field, which showAd uses later.
     */
    public InterAd initInterAD(AppActivity app) {
        activity = app;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(app.getApplicationContext());
        ad = this;
        return ad;
    }

    /**
     * Every call loads a new ad. Nothing is cached between calls, and calls made before
     * initInterAD are dropped on the null checks.
     */
    public static void showAd() {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad != null) ad.loadExpressAd("945140681", 200, 300);
            }
        });

    }

    private void loadExpressAd(String codeId, int width, int height) {

        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(width, height)
                .build();

        // The result arrives asynchronously; an error is only logged, with no retry and no signal
        // to the caller.
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.v(TAG, "load error : " + code + ", " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    return;
                }

                // This field is overwritten on each load, and onRenderSuccess reads the field, so
                // it always shows the most recently loaded ad.
                mTTAd = ads.get(0);
                bindAdListener(mTTAd);
                // For example, a render that finishes 350 ms after this line logs "render
                // suc:350".
                startTime = System.currentTimeMillis();
                mTTAd.render();
            }

            // Here the parameter ad is the loaded express ad and hides the static InterAd field of
            // the same name.
            private void bindAdListener(TTNativeExpressAd ad) {
                ad.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        Log.v(TAG, "广告关闭");
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        Log.v(TAG, "广告被点击");
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        Log.v(TAG, "广告展示");
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
                        Log.v(TAG, msg + " code:" + code);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                        //返回view的宽高 单位 dp
                        Log.v(TAG, "渲染成功");
                        // Showing has to wait for the render to complete, so it happens here; if
                        // the render fails, nothing is shown.
                        mTTAd.showInteractionExpressAd(activity);
                    }
                });
            }
        });
    }


}
