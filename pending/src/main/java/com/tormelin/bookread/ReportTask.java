/*
 * Holds one failed ad entry with its retry context, so AdViewBinder.reportFailure can run later on
 * the UI thread to report the failure and then try the next ad or call the caller's onError.
 */
package com.tormelin.bookread;

import android.view.ViewGroup;

import com.tormelin.advertise.AdvertiseCallback;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.netprotocol.ProtocolData;

import java.util.List;

final class ReportTask implements Runnable {
	ReportTask(AdvertiseError result, ViewGroup container, List ads, Object tag, int index, AdvertiseCallback listener, ProtocolData.Advertise advertise) {
		this.result = result;
		this.container = container;
		this.ads = ads;
		this.tag = tag;
		this.index = index;
		this.listener = listener;
		this.advertise = advertise;
	}
	final AdvertiseError result;
	final ViewGroup container;
	final List ads;
	final Object tag;
	/**
	 * Receives the container width from runOnUiThread.
	 */
	final int index;
	final AdvertiseCallback listener;
	final ProtocolData.Advertise advertise;
	
	@Override
	public void run() {
        AdViewBinder.reportFailure(result, container, ads, tag, index, listener, advertise);
	}
}
