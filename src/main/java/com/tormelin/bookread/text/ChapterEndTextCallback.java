/*
 * Stores the chapter-end text from a protocol 32010 reply on the chapter it was requested for.
 * onPulled casts the result and hands it to handleResult, which acts only on state 10000. onError
 * does nothing, so a failed request leaves the chapter's end text as it was.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;

class ChapterEndTextCallback implements DataPullListener {
	private final TextViewerActivity activity;
	private final ChapterItem bookFile;

	public ChapterEndTextCallback(TextViewerActivity activity,
			ChapterItem bookFile) {
		this.activity = activity;
		this.bookFile = bookFile;
	}

	@Override
	public void onPulled(int expectationId, Object result,
			DataPullover.PullResult pullResult) {
		ProtocolData.Response_32010 response32010 = (ProtocolData.Response_32010) result;

		handleResult(expectationId, response32010, pullResult);

	}

	public void handleResult(int expectationId,
			ProtocolData.Response_32010 response32010, DataPullover.PullResult pullResult) {
		if (response32010.resultState == 10000) {

			// In debug builds only, an empty end text is swapped for a fixed markup string before
			// it is stored; release builds store the value as received, empty or not.
			if (AppConfig.DEBUG
					&& TextUtils
							.isEmpty(response32010.chapterEndText)) {
				response32010.chapterEndText = "<fontc color=\"#ff6600\">看视频,面广告</fontc>";
			}

			bookFile.setChapterEndText(response32010.chapterEndText);

		}

	}

	@Override
	public void onError(int expectationId, int errorCode, DataPullover.PullResult pullResult) {

	}

}
