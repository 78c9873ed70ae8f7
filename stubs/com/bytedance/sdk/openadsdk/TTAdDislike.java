/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: the "not interested"
 * dialog of a native ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTAdDislike {
    void setDislikeInteractionCallback(DislikeInteractionCallback callback);

    void showDislikeDialog();

    interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();
    }
}
