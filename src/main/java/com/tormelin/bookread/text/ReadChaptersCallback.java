package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The report of read chapters (40002): once the server has them, the local list is emptied.
 */
class ReadChaptersCallback implements DataPullListener<ProtocolData.BaseResponse> {
	final TextViewerActivity activity;

	ReadChaptersCallback(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.BaseResponse data, DataPullover.PullResult result) {
		if (data != null && data.resultState == 10000) {
			activity.downloadedChapterIds.clear();
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		Logger.error("40002 error code:" + errorCode);
	}
}
