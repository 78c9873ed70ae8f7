package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.response.Response_32017;

/**
 * The reading activity info (32017): the remaining free reading time is logged for the session.
 */
class ActivityInfoCallback implements DataPullListener<Response_32017> {
	final TextViewerActivity activity;

	ActivityInfoCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, Response_32017 data, DataPullover.PullResult result) {
		if (data != null && data.resultState == 10000) {
			Logger.debug("32017 remainTime:" + data.remainTime);
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		Logger.error("32017 error code:" + errorCode);
	}
}
