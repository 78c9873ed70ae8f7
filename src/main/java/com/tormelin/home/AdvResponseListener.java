package com.tormelin.home;

import android.content.Context;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Takes the answer to the splash-picture request (1012) and hands the checker's caller its first
 * root entry; a failed or empty answer reports failure.
 */
class AdvResponseListener implements DataPullListener {

	final AdvChecker checker;

	final boolean cache;

	final Context context;

	final AdvChecker.AdvCallback callback;

	final String rootImgPath;

	final String imgPath;

	final String rootImgKey;

	AdvResponseListener(AdvChecker checker, boolean cache, Context context, AdvChecker.AdvCallback callback,
			String rootImgPath, String imgPath, String rootImgKey) {
		this.checker = checker;
		this.cache = cache;
		this.context = context;
		this.callback = callback;
		this.rootImgPath = rootImgPath;
		this.imgPath = imgPath;
		this.rootImgKey = rootImgKey;
	}

	@Override
	public void onPulled(int id, Object data, DataPullover.PullResult pullResult) {
		ProtocolData.Response_1012 response = (ProtocolData.Response_1012) data;
		if (callback == null) {
			return;
		}
		if (response == null || response.pandaRootInfoList == null || response.pandaRootInfoList.isEmpty()) {
			callback.onResult(false, null, 0, null, null);
			return;
		}
		AdvChecker.AdvResult result = checker.new AdvResult();
		result.cached = cache;
		result.rootInfo = response.pandaRootInfoList.get(0);
		callback.onResult(true, null, System.currentTimeMillis(), result, null);
	}

	@Override
	public void onError(int id, int errorCode, DataPullover.PullResult pullResult) {
		if (callback != null) {
			callback.onResult(false, null, 0, null, null);
		}
	}
}
