package com.tormelin.bookread.text;

import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

/**
 * The paragraph comments of one chapter (31002): they are cached and the page shows their marks.
 */
class ParaCommentCallback implements DataPullListener<ProtocolData.Response_31002> {
	final TextViewerActivity activity;
	final String bookId;
	final String chapterId;

	ParaCommentCallback(TextViewerActivity activity, String bookId, String chapterId) {
		this.activity = activity;
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	@Override
	public void onPulled(int protocol, ProtocolData.Response_31002 data, DataPullover.PullResult result) {
		if (data == null || data.resultState != 10000) {
			return;
		}
		CommentCache.putComments(bookId, chapterId, data.items);
		if (activity.textDraw != null) {
			activity.textDraw.refreshComments();
		}
	}

	@Override
	public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
		Logger.error("31002 error code:" + errorCode);
	}
}
