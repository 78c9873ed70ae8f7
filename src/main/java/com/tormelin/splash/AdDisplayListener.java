/*
 * Reacts to ad events for the foreground splash screen by reaching through the pull callback into
 * its activity. A loaded or shown ad reveals the skip label and cancels the pending dismissal,
 * countdown ticks rewrite the label, and closing the ad finishes the activity. Errors are only
 * logged, so the timed dismissal stays in charge.
 */
package com.tormelin.splash;

import android.view.View;

import com.tormelin.R;
import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.changdulib.LogUtil;

class AdDisplayListener implements AdCountdownListener {

    final AdPullCallback pullCallback;

    AdDisplayListener(AdPullCallback pullCallback) {
        this.pullCallback = pullCallback;
    }

    @Override
    public void onAdLoaded(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
        pullCallback.activity.skipView.setVisibility(View.VISIBLE);
        // Cancelling dismissTask hands the lifetime of the screen to the ad, which then ends it
        // through onAdClosed.
        pullCallback.activity.adContainer.removeCallbacks(pullCallback.activity.dismissTask);
    }

    @Override
    public void onAdClick(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
    }

    @Override
    public void onAdClosed() {
        pullCallback.activity.finish();
    }

    @Override
    public void onCountdown(long milliSecondsLeft) {
        if (pullCallback.activity.skipView != null) {
            // The arithmetic runs before the concatenation, so 2500 ms left gives 2500/1000+1 = 3
            // and "3S " plus the jump_to text, and 0 ms still shows 1.
            String libStr = milliSecondsLeft / 1000 + 1 + "S " + pullCallback.activity.getString(R.string.jump_to);
            pullCallback.activity.skipView.setText(libStr);
            pullCallback.activity.skipView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAdShow(AdSdkType sdkType, AdType adType, String adId, String checkUrl) {
        pullCallback.activity.skipView.setVisibility(View.VISIBLE);
        pullCallback.activity.adContainer.removeCallbacks(pullCallback.activity.dismissTask);
    }

    @Override
    public void onAdError(AdvertiseError error) {
        LogUtil.e(error);
    }
}
