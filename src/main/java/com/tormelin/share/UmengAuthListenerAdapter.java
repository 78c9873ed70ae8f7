package com.tormelin.share;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Converts each final Umeng auth event to the app's platform id through the given UmengShareApi
 * and forwards it to the ShareListener, passing action, data or error through. Start events are
 * ignored, and a null listener would fail on the first forwarded event.
 */
class UmengAuthListenerAdapter implements UMAuthListener {
	final UmengShareApi shareApi;
	final ShareListener callback;
	
	UmengAuthListenerAdapter(UmengShareApi api, ShareListener c) {
		shareApi = api;
		callback = c;
	}
	
	@Override
	public void onStart(SHARE_MEDIA media) {
	}
	
	@Override
	public void onComplete(SHARE_MEDIA media, int action,
			Map<String, String> data) {
		callback.onComplete(shareApi.getPlatFormFromUmeng(media), action, data);
	}
	
	@Override
	public void onError(SHARE_MEDIA media, int action, Throwable throwable) {
		callback.onError(shareApi.getPlatFormFromUmeng(media), action, throwable);
	}
	
	@Override
	public void onCancel(SHARE_MEDIA media, int action) {
		callback.onCancel(shareApi.getPlatFormFromUmeng(media), action);
	}
}
