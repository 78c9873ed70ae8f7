package com.tormelin.bookread.text;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The bottom menu data (80009): the menu is rebuilt from it and the comment item shows the count
 * of new comments.
 */
class MenuDataPullListener implements DataPullListener<ProtocolData.Response_80009> {
	final TextViewerActivity activity;

	MenuDataPullListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_80009 data, DataPullover.PullResult result) {
		if (data == null || data.resultState != 10000 || activity.isFinishing()) {
			return;
		}
		activity.loadBottomMenu(data);
		activity.updateDownloadVisibility(data);
		if (data.newCommentCount > 0) {
			activity.updateBookCommentCount(String.valueOf(data.newCommentCount));
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		Logger.error("80009 error code:" + errorCode);
	}
}
