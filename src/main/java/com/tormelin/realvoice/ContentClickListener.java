package com.tormelin.realvoice;

import android.view.View;

/**
 * The contents button: the chapters of the book, to choose one or to download them.
 */
class ContentClickListener implements View.OnClickListener {
	final RealVoiceActivity activity;

	ContentClickListener(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.voiceService == null) {
			return;
		}
		VoiceBookCategoryActivity.start(activity, activity.bookId, activity.voiceService.getCurrentChapterIndex(),
				activity.voiceService.getBookInfo().cover, activity.voiceService.getBookInfo().bookName,
				activity.isXimalaya);
	}
}
