/*
 * Keeps one rewarded video preloaded and reports each outcome to the game script. initRewardAD
 * stores the activity and the instance in static fields and starts the first load. showAd plays
 * the held ad, records the caller's reason code and clears the field. When the ad closes, the code
 * goes back through the script bridge (0 unless a reward was verified), and the next load starts.
 * A load error also sends 0. initRewardAD must run before showAd, because showAd dereferences both
 * the activity and the instance.
 */
package com.pelvavik.youqian.ttad;

import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.TTAdManagerHolder;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class RewardAD {

    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Set during playback by onRewardVerify and read at close. It is reset on each load and each
     * close so that a result from an earlier play cannot carry over.
     */
    private boolean rewardVerified = false;
    private static RewardAD ad;
    private static AppActivity activity;

    /**
     * Static so that the close callback reports the code passed to the most recent showAd that
     * actually played an ad.
     */
    private static int reason_code;
    private String TAG = "cocos_tt_ad";
    private static String ad_code = "945163302";


    public RewardAD initRewardAD(AppActivity app) {
        activity = app;
        mTTAdNative = TTAdManagerHolder.get().createAdNative(activity.getApplicationContext());
        ad = this;

        loadAd(ad_code, TTAdConstant.VERTICAL);
        return ad;
    }

    /**
     * For example, showAd(3) with an ad held and the reward verified sends "3" on close, while
     * closing without verification sends "0". If no ad is held, nothing is sent to the script.
     */
    public static void showAd(int r_code) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ad.mttRewardVideoAd != null){
                    reason_code = r_code;

                    ad.mttRewardVideoAd.showRewardVideoAd(activity);
                    // Clearing the field lets the guard in loadAd pass when onAdClose reloads;
                    // otherwise the next load would return early.
                    ad.mttRewardVideoAd = null;
                }else {
                    Log.v(ad.TAG, "请先加载广告");
                }
            }
        });
    }

    /**
     * Runs cc.OSCB.rewardAd on the GL thread with the code formatted through %d as a quoted
     * string, so rcode 3 becomes cc.OSCB.rewardAd("3");.
     */
    private void sendReward(final int rcode) {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.v(ad.TAG, "rewardVIdeoAd reward");
                activity.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(String.format("cc.OSCB.rewardAd(\"%d\");", rcode));
                    }
                });
            }
        });
    }

    /**
     * Does nothing while an ad is still held, because of the guard in loadAd.
     */
    public void reLoadAD() {
        //重新加载广告
        loadAd(ad_code, TTAdConstant.VERTICAL);
    }


    public void loadAd(final String codeId, int orientation) {

        // Allows at most one held ad. The check reads the field through the static instance, not
        // through this.
        if (ad.mttRewardVideoAd != null) {
            return;
        }

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("money")
                .setRewardAmount(1)
                .setUserID("12345")
                .setMediaExtra("media_extra")
                .setOrientation(orientation)
                .build();

        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, message);
                // A failed load gives the script the same 0 as an unrewarded close.
                sendReward(0);
            }

            //视频广告加载后，视频文件已经下载到本地的回调
            @Override
            public void onRewardVideoCached() {
                Log.v(TAG, "rewardVideoAd video cached");
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.v(TAG, "rewardVideoAd loaded");
                // This sets the field of this instance; the parameter ad hides the static field of
                // the same name.
                mttRewardVideoAd = ad;
                rewardVerified = false;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    //视频广告展示的回调
                    @Override
                    public void onAdShow() {
                        Log.v(TAG, "ad show");
                    }

                    //视频广告被点击的回调
                    @Override
                    public void onAdVideoBarClick() {
                        Log.e(TAG, "ad click");
                    }

                    //视频广告被关闭的回调
                    @Override
                    public void onAdClose() {
                        Log.v(TAG, "ad close");
                        //下次加载广告 新的广告
                        sendReward(rewardVerified ? reason_code : 0);
                        rewardVerified = false;
                        // The reload reuses the captured codeId but always asks for vertical
                        // orientation, whatever orientation the first call passed.
                        loadAd(codeId, TTAdConstant.VERTICAL);
                    }

                    //视频广告播放完毕的回调
                    @Override
                    public void onVideoComplete() {
                        Log.v(TAG, "ad complete");
                    }

                    //视频广告播放出错回调
                    @Override
                    public void onVideoError() {
                        Log.v(TAG, "ad error");
                    }

                    //视频广告完成播放后获取奖励回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                        Log.v(TAG, "ad verify" + rewardVerify + ":" + rewardAmount + ":" + rewardName);
                        // The latest callback value wins, and it stays in effect until onAdClose
                        // reads it.
                        rewardVerified = rewardVerify;

                    }

                    //视频广告播放跳过回调
                    @Override
                    public void onSkippedVideo() {
                        Log.v(TAG, "ad skip");
                    }
                });
            }
        });
    }


}
