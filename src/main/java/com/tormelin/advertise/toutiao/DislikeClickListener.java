/*
 * Opens the native ad's dislike dialog when the dislike icon is tapped. bindDislike passes the
 * dialog unchecked, so a null dialog makes taps do nothing.
 */
package com.tormelin.advertise.toutiao;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdDislike;

class DislikeClickListener implements View.OnClickListener {

    final ToutiaoCustomBannerImpl owner;

    final TTAdDislike dislike;

    DislikeClickListener(ToutiaoCustomBannerImpl owner, TTAdDislike dislike) {
        this.owner = owner;
        this.dislike = dislike;
    }

    @Override
    public void onClick(View v) {
        // 点击不喜欢按钮，显示不喜欢对话框
        if (dislike != null) {
            dislike.showDislikeDialog();
        }
    }
}
