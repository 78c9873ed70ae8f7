/*
 * Receives the outcome of the custom banner's dislike dialog; both callbacks are empty, so
 * selecting or cancelling does nothing here.
 */
package com.tormelin.advertise.toutiao;

import com.bytedance.sdk.openadsdk.TTAdDislike;

class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    final ToutiaoCustomBannerImpl owner;

    DislikeCallback(ToutiaoCustomBannerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position, String value) {
    }

    @Override
    public void onCancel() {
    }
}
