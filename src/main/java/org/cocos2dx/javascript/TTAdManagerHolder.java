package org.cocos2dx.javascript;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Sets the ad SDK up once per process and hands out its manager.
 */
public class TTAdManagerHolder {

    public static String app_id = "YOUR_TT_APP_ID";
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        // Later calls do nothing, so only the first init reads app_id.
        if (!sInit) {
            TTAdSdk.init(context, app_id);
            sInit = true;
        }
    }
}
