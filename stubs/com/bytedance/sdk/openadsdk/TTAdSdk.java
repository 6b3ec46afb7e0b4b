// Stand-in for the ad SDK's entry point (an ad service, not served): it must be initialised once
// before its manager is handed out.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {

    private static TTAdManager manager;

    public static void init(Context context, String appId) {
        manager = new TTAdManager();
    }

    public static TTAdManager getAdManager() {
        if (manager == null) {
            throw new IllegalStateException("TTAdSdk.init has not run");
        }
        return manager;
    }
}
