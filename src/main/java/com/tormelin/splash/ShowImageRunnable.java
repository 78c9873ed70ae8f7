/*
 * Displays a locally stored splash image in SplashActivity's ad container and starts the countdown
 * that ends the splash. SplashActivity.showAdvertise cancels its timer before posting this
 * runnable, using a one-second delay in auto-jump mode.
 */
package com.tormelin.splash;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.home.AdvItem;
import com.tormelin.mvp.advertise.AdvertiseContract;

class ShowImageRunnable implements Runnable {

    final SplashActivity activity;

    final BitmapDrawable drawable;

    final AdvItem adInfo;

    final boolean autoJump;

    ShowImageRunnable(SplashActivity activity, BitmapDrawable drawable, AdvItem adInfo, boolean autoJump) {
        this.activity = activity;
        this.drawable = drawable;
        this.adInfo = adInfo;
        this.autoJump = autoJump;
    }

    @Override
    public void run() {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image is sized to fill the container so that FIT_XY stretches it over the whole
        // area.
        activity.adContainer.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setImageDrawable(drawable);
        imageView.setOnTouchListener(new ImageTouchListener(this));
        // In auto-jump mode the platform icon is hidden.
        if (autoJump && activity.platformIcon != null) {
            activity.platformIcon.setVisibility(View.GONE);
        }
        activity.skipView.setText(R.string.jump_to);
        activity.setLoadingVisible(false, 0);
        ((AdvertiseContract.SplashPresenter) activity.getMvpPresenter()).onAdAction(adInfo.duration);
        activity.setSkipVisible(true);
        // Converts seconds to milliseconds in long arithmetic: a duration of 5 posts the timeout
        // after 5000 ms, and 0 falls back to the 3000 ms default in startCountdown.
        activity.startCountdown(adInfo.duration * 1000L);
    }
}
