/*
 * Receives Tencent native express ad results for one code ID and forwards them to the app's
 * listeners. Loaded views are appended to the shared TencentAdHelper.nativeAdCache list for codeId
 * before loadListener hears of the load, so a listener can read them from the cache at once. Load
 * failures go to loadListener. Exposure, click and render failure go to whatever
 * AdInteractionListener is set as the view's tag.
 */
package com.tormelin.advertise.tencent;

import android.os.Looper;
import android.util.Log;

import com.tormelin.advertise.AdvertiseError;
import com.tormelin.advertise.AdInteractionListener;
import com.tormelin.advertise.AdListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

final class TencentNativeAdListener implements NativeExpressAD.NativeExpressADListener {
	/**
	 * Used without a null check in onADLoaded and onNoAD, so it must be non-null.
	 */
	final AdListener loadListener;
	final String codeId;
	final String placementId;

	TencentNativeAdListener(String codeId, AdListener loadListener, String placementId) {
		this.codeId = codeId;
		this.loadListener = loadListener;
		this.placementId = placementId;

	}

	@Override
	public void onADLoaded(List<NativeExpressADView> list) {
		// The cache list is made on the first load for a code ID and then reused; later loads add
		// to it and nothing here removes entries, so views accumulate.
		List<NativeExpressADView> nativeExpressADViews = TencentAdHelper.nativeAdCache
				.get(codeId);
		if (nativeExpressADViews == null) {
			nativeExpressADViews = new ArrayList<NativeExpressADView>();
			TencentAdHelper.nativeAdCache.put(codeId, nativeExpressADViews);
		}
		nativeExpressADViews.addAll(list);
		loadListener.onAdLoaded(AdSdkType.TENCENT, AdType.NATIVE, placementId, codeId);
	}

	@Override
	public void onNoAD(AdError adError) {
		// The trailing boolean in the log is true when this callback runs on the main thread.
		Log.e("TencentAdvertiseImpl",
				"errorCode:" + adError.getErrorCode() + ",errorMsg:"
						+ adError.getErrorMsg()
						+ (Looper.getMainLooper() == Looper.myLooper()));
		AdvertiseError error = new AdvertiseError(AdSdkType.TENCENT, AdType.NATIVE,
				placementId, codeId, adError.getErrorCode(),
				adError.getErrorMsg());
		loadListener.onAdError(error);
	}

	@Override
	public void onADExposure(NativeExpressADView view) {
		// A view with no tag, or a tag of another type, has its exposure ignored; clicks follow
		// the same rule below.
		if (view.getTag() instanceof AdInteractionListener) {
			AdInteractionListener myListener = (AdInteractionListener) view
					.getTag();
			myListener.onAdShow(AdSdkType.TENCENT, AdType.NATIVE, placementId,
					codeId);
		}
	}

	@Override
	public void onADClicked(NativeExpressADView view) {
		if (view.getTag() instanceof AdInteractionListener) {
			AdInteractionListener myListener = (AdInteractionListener) view
					.getTag();
			myListener.onAdClick(AdSdkType.TENCENT, AdType.NATIVE, placementId,
					codeId);
		}
	}

	@Override
	public void onADClosed(NativeExpressADView view) {
	}

	@Override
	public void onADLeftApplication(NativeExpressADView view) {
	}

	@Override
	public void onADOpenOverlay(NativeExpressADView view) {
	}

	@Override
	public void onADCloseOverlay(NativeExpressADView view) {
	}

	@Override
	public void onRenderFail(NativeExpressADView view) {
		// The SDK gives no error details here, so the error carries code -1 and the text
		// onRenderFail; untagged views get no report.
		if (view.getTag() instanceof AdInteractionListener) {
			AdvertiseError error = new AdvertiseError(AdSdkType.TENCENT,
					AdType.NATIVE, placementId, codeId, -1,
					"onRenderFail");
			AdInteractionListener myListener = (AdInteractionListener) view
					.getTag();
			myListener.onAdError(error);
		}
	}

	@Override
	public void onRenderSuccess(NativeExpressADView view) {

	}

}
