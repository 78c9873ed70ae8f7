/*
 * Implements every NativeExpressMediaListener video callback as a no-op, so video on a native
 * express view produces no events for the rest of the app.
 */
package com.tormelin.advertise.tencent;

import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.util.AdError;

/**
 * No state and no logic: all nine callbacks have empty bodies, including onVideoError, where the
 * AdError is discarded.
 */
final class TencentNativeVideoListener implements NativeExpressMediaListener {

	@Override
	public void onVideoInit(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onVideoLoading(NativeExpressADView nativeExpressADView) {
	}

	@Override
	public void onVideoReady(NativeExpressADView nativeExpressADView, long duration) {

	}

	@Override
	public void onVideoStart(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onVideoPause(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onVideoComplete(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onVideoError(NativeExpressADView nativeExpressADView,
			AdError adError) {

	}

	@Override
	public void onVideoPageOpen(NativeExpressADView nativeExpressADView) {

	}

	@Override
	public void onVideoPageClose(NativeExpressADView nativeExpressADView) {

	}

}
