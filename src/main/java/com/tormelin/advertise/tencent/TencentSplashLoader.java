/*
 * Shows a Tencent splash ad in a given container and reports its lifecycle to an
 * AdCountdownListener. showSplash checks its arguments, prepares the skip view, then creates a
 * SplashAD. That SplashAD's listener maps each SDK event to the app's show, click, countdown,
 * close and error calls, all tagged SPLASH with the app ID and position ID.
 */
package com.tormelin.advertise.tencent;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.advertise.AdCountdownListener;
import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class TencentSplashLoader {
	private static final String TAG = "TencentSplashImpl";

	/**
	 * Returns false without touching the SDK when data is not a View or the container's context is
	 * not an Activity; true means the SplashAD was created, not that an ad was shown.
	 */
	public static boolean showSplash(ViewGroup container,
			final String splashADPosId, Object data,
			final AdCountdownListener listener) {
		if (!(data instanceof View)) {
			Log.e(TAG, "根据约定， data字段必须是view，用来表示示跳过按钮的。");
			return false;
		}
		Context ctx = container.getContext();
		if (!(ctx instanceof Activity)) {
			Log.e(TAG, "viewgroup context 必须是activity");
			return false;
		}
		final String appId = AppIdConfig.appId;
		View skipView = (View) data;
		skipView.setOnClickListener(null);
		// Marks the skip view with AdSdkType.TENCENT as its tag before handing it to the SDK.
		skipView.setTag(AdSdkType.TENCENT);
		new SplashAD((Activity) ctx, container, skipView, appId, splashADPosId,
				new SplashADListener() {
					public void onADPresent() {
						if (listener != null) {
							listener.onAdShow(AdSdkType.TENCENT, AdType.SPLASH, appId,
									splashADPosId);
						}
					}

					public void onADClicked() {
						if (listener != null) {
							listener.onAdClick(AdSdkType.TENCENT, AdType.SPLASH, appId,
									splashADPosId);
						}
					}

					public void onADTick(long millisUntilFinished) {
						if (listener != null) {
							listener.onCountdown(millisUntilFinished);
						}
					}

					public void onADDismissed() {
						if (listener != null) {
							listener.onAdClosed();
						}
					}

					@Override
					public void onADExposure() {

					}

					@Override
					public void onNoAD(AdError adError) {
						Log.e(TAG,
								"tencent ad error ====code:"
										+ adError.getErrorCode() + ",msg:"
										+ adError.getErrorMsg());
						// A null listener skips building the error, so the failure is then only
						// logged.
						if (listener != null) {
							AdvertiseError error = new AdvertiseError(AdSdkType.TENCENT,
									AdType.SPLASH, appId, splashADPosId,
									adError.getErrorCode(),
									adError.getErrorMsg()
							);
							listener.onAdError(error);
						}

					}

				}, 3000);
		return true;
	}
}
