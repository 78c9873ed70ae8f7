/*
 * Requests a portrait rewarded video from the Toutiao SDK and hands the result to a
 * RewardVideoLoadListener, which shows the ad on load. Also holds the one-second countdown step
 * used by RewardCountdownTask, which ticks the listener and reposts itself on the container until
 * the time runs out.
 */
package com.tormelin.advertise.toutiao;

import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.toutiao.manager.AdManagerProvider;

public class ToutiaoRewardVideoImpl {
    private static final String logTag = "ToutiaoSplashImpl";
    private static final int timeoutMillis = 5000;
    TTAdManager adManager;
    boolean loading;

    public ToutiaoRewardVideoImpl(Context context) {
        adManager = AdManagerProvider.getAdManager(context);
        AdManagerProvider.getAdManager(context).requestPermissionIfNecessary(context);
    }

    /**
     * The container is used only for its context, which must be an Activity for the ad to show.
     * The listener must implement AdInteractionListener, or the cast throws ClassCastException.
     * Returns true once the request is issued; the load outcome arrives later through the
     * listener.
     */
    public boolean loadRewardVideo(final ViewGroup container, final String codeId, Object from, AdListener listener) {
        Context ctx = container.getContext();
        // 1: 竖屏
        requestRewardVideo(ctx, codeId, 1, (AdInteractionListener) listener);
        return true;
    }

    private void requestRewardVideo(final Context ctx, final String codeId, int orientation, final AdInteractionListener listener) {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setRewardName("金币") //奖励的名称
                .setRewardAmount(3)  //奖励的数量
                .setUserID("user123")//用户id
                .setMediaExtra("media_extra") //附加参数
                .setOrientation(orientation)//期望视频的播放方向
                .build();
        // A new native loader and load listener are made for each request, so each request keeps
        // its own code id and context.
        adManager.createAdNative(ctx).loadRewardVideoAd(adSlot, new RewardVideoLoadListener(this, listener, codeId, ctx));
    }

    /**
     * With 5000 it ticks 4000, 3000, 2000, 1000 and 0 a second apart, then calls onAdClosed a second
     * after the last tick. A null container ends the chain with no onAdClosed.
     */
    static void countdown(ViewGroup container, final AdCountdownListener listener, long millisInFuture) {
        if (container == null)
            return;
        // Values that are not a multiple of 1000 go below zero: 2500 ticks 1500, 500 and -500,
        // then closes.
        if (millisInFuture > 0) {
            millisInFuture -= 1000;
            listener.onCountdown(millisInFuture);
            container.postDelayed(new RewardCountdownTask(container, listener, millisInFuture), 1000);
        }else{
            listener.onAdClosed();
        }
    }
}
