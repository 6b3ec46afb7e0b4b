// Stand-in for the ad SDK's dislike (close) feedback (an ad service, not served).
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {

    interface DislikeInteractionCallback {

        void onSelected(int position, String value);

        void onCancel();
    }
}
