/*
 * Handles taps on a rendered native ad. Each tap goes to the SDK response the view was built from,
 * and a click is reported when the listener implements AdInteractionListener.
 */
package com.tormelin.advertise.baidu;

import android.view.View;

import com.baidu.mobad.feeds.NativeResponse;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

class NativeClickListener implements View.OnClickListener {
    final NativeAdManager manager;
    final NativeResponse nativeResponse;
    final AdListener listener;
    final String slotId;

    NativeClickListener(NativeAdManager manager, NativeResponse nativeResponse, AdListener taListener, String slotId) {
        this.manager = manager;
        this.nativeResponse = nativeResponse;
        this.listener = taListener;
        this.slotId = slotId;
    }

    @Override
    public void onClick(View v) {
        // The SDK is told first, so its click handling runs even when the listener is a plain
        // AdListener.
        nativeResponse.handleClick(v);
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdClick(AdSdkType.BAIDU, AdType.NATIVE, manager.appId, slotId);
        }
    }
}
