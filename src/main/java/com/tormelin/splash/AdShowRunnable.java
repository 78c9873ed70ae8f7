/*
 * Captures the arguments of one AdManager.showAds call, always with an offset of zero, so the call
 * can be posted to a view's message queue and run later on the UI thread; SplashAds.show posts it.
 */
package com.tormelin.splash;

import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.bookread.AdManager;

import java.util.List;

final class AdShowRunnable implements Runnable {

    final ViewGroup container;

    final List ads;

    final View anchorView;

    final AdCountdownListener listener;

    AdShowRunnable(ViewGroup container, List ads, View anchorView, AdCountdownListener listener) {
        this.container = container;
        this.ads = ads;
        this.anchorView = anchorView;
        this.listener = listener;
    }

    @Override
    public void run() {
        AdManager.showAds(container, ads, anchorView, 0, listener);
    }
}
