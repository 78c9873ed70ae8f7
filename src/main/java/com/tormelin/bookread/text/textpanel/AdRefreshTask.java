/*
 * Runnable posted by ReadAdManager.refreshAds. It takes the first child of the holder's
 * advertContent and calls refresh on it if it is an AdView2, and also on its tag if that is an
 * AdView2, so both may refresh.
 */
package com.tormelin.bookread.text.textpanel;

import android.view.View;

import com.tormelin.advertise.AdView2;
import com.tormelin.bookread.ChapterAdView;

/**
 * 广告刷新任务
 */
class AdRefreshTask implements Runnable {
    final ReadAdManager owner;
    final ChapterAdView holder;

    AdRefreshTask(ReadAdManager owner, ChapterAdView holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public void run() {
        View adView = holder.advertContent.getChildAt(0);
        if (adView != null) {
            if(adView instanceof AdView2){
                ((AdView2) adView).refresh();
            }
            Object obj = adView.getTag();
            if(obj instanceof AdView2)
            {
                ((AdView2)obj).refresh();
            }
        }
    }
}
