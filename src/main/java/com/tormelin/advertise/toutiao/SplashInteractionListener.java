/*
 * Forwards splash clicks and shows to the parent's listener and ends the splash on skip or
 * time-over. The SDK's own countdown is turned off at load, so the first show of a view starts the
 * app's 5000 ms countdown on the parent's container.
 */
package com.tormelin.advertise.toutiao;

import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

class SplashInteractionListener implements TTSplashAd.AdInteractionListener {
    final SplashLoadListener parent;

    SplashInteractionListener(SplashLoadListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onAdClicked(View view, int type) {
        Log.d("ToutiaoSplashImpl", "onAdClicked");

        if (parent.listener != null)
            parent.listener.onAdClick(AdSdkType.TOUTIAO, AdType.SPLASH, AdManagerProvider.appId, parent.codeId);
    }

    @Override
    public void onAdShow(View view, int type) {
        Log.d("ToutiaoSplashImpl", "onAdShow");
        if (parent.listener != null)
            parent.listener.onAdShow(AdSdkType.TOUTIAO, AdType.SPLASH, AdManagerProvider.appId, parent.codeId);
        // The tag marks the view as already counting down. Without it, a repeated onAdShow for the
        // same view would start a second countdown chain that ticks twice per second.
        if (view.getTag(R.id.tag_ticking) == null)
        {
            view.setTag(R.id.tag_ticking, true);
            // 开始倒计时
            ToutiaoSplashLoader.countdown(parent.container, parent.listener, 5000L);
        }
    }

    @Override
    public void onAdSkip() {
        Log.d("ToutiaoSplashImpl", "onAdSkip");
        parent.listener.onAdClosed();
    }

    @Override
    public void onAdTimeOver() {
        Log.d("ToutiaoSplashImpl", "onAdTimeOver");
        parent.listener.onAdClosed();
    }
}
