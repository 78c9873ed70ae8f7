/*
 * Relays chapter download results to the activity. After the base class handles each result, it is
 * forwarded to messageHandler as what 4302, and a non-empty ready message appears as a toast;
 * start, state, progress and cancel events are ignored.
 */
package com.tormelin.bookread.text;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;

class DownloadResultListener extends ChapterAdvancer.Callback {
	final TextViewerActivity activity;

	DownloadResultListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onStateChanged(int state) {
	}

	@Override
	public void onChapterReady(ChapterAdvancer advancer, boolean preChapter, String message) {
		if (!TextUtils.isEmpty(message))
			ToastUtil.show(message);
	}

	@Override
	public void onChapterProgress(int progress, String message) {
	}

	@Override
	public void onResult(ResultMessage message) {
		super.onResult(message);
		// With no messageHandler, the result is dropped.
		if (activity.messageHandler != null)
			activity.messageHandler.sendMessage(activity.messageHandler.obtainMessage(4302, message));
	}

	@Override
	public void onCancel(String message) {
	}
}
