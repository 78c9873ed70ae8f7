/*
 * Handles a click on the splash ad: it opens the first material's landing URL with a view intent,
 * notifies the countdown listener, then reports click tracking (type 1). With no try block, an
 * exception from startActivity skips the callback and the tracking; nothing here stops the
 * countdown.
 */
package com.tormelin.sensetimeadvertise.api;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.tormelin.sensetimeadvertise.bean.ContentData;

class SplashClickListener implements View.OnClickListener {

    final SplashAdView splashView;
    final ContentData content;
    final ViewGroup container;
    final AdCountdownListener listener;
    final String appId;

    SplashClickListener(SplashAdView $adview, ContentData $data, ViewGroup $container, AdCountdownListener $listener, String $adPosId) {
        splashView = $adview;
        content = $data;
        container = $container;
        listener = $listener;
        appId = $adPosId;
    }

    @Override
    public void onClick(View view) {
        Uri uri = Uri.parse(content.ads.get(0).materials.get(0).landing_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        container.getContext().startActivity(intent);
        if (listener != null) {
            listener.onClick(AdSdkType.SENSETIME, AdType.SPLASH, senseTimeApiImlp.APP_ID, appId);
        }
        splashView.trackEvent(content, 1);
    }
}
