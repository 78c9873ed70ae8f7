/*
 * Wraps a caller's ad callback: success passes straight through, while an error goes to
 * AdViewBinder.runOnUiThread with the remaining ad list, so the failure is reported and the next
 * entry is tried.
 */
package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

final class AdCallbackForwarder implements AdvertiseCallback {
	AdCallbackForwarder(AdvertiseCallback delegate, ViewGroup container, List ads, Object tag, int index, ProtocolData.Advertise advertise) {
		this.delegate = delegate;
		this.container = container;
		this.ads = ads;
		this.tag = tag;
		this.index = index;
		this.advertise = advertise;
	}
	final AdvertiseCallback delegate;
	final ViewGroup container;
	final List ads;
	final Object tag;
	/**
	 * Receives the width from wrapListener and hands it back for the retry.
	 */
	final int index;
	final ProtocolData.Advertise advertise;
	
    @Override
    public void onSuccess() {
    	delegate.onSuccess();
    }
    
    @Override
    public void onError(final AdvertiseError error) {
        AdViewBinder.runOnUiThread(error, container, ads, tag, index, delegate, advertise);
    }

}
