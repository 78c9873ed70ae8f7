package com.tormelin.bookread.ndb;

import android.os.Handler;
import android.os.Message;

/**
 * Runs a chapter lookup on this handler's looper when a message arrives: it reads the totalOffset
 * and offset extras, which default to 0, and lists the matching chapter.
 */
class ChapterOffsetHandler extends Handler {
	final NdbType1Activity activity;

	ChapterOffsetHandler(NdbType1Activity activityParam) {
		activity = activityParam;
	}

	@Override
	public void handleMessage(Message message) {
		long offset = activity.getIntent().getLongExtra("totalOffset", 0);
		int sectoffset = activity.getIntent().getIntExtra("offset", 0);
		// The two values are added before the search, so totalOffset 700 with offset 20 searches
		// for 720.
		int chapter = NdbType1Activity.findChapterIndex(offset, sectoffset);
		activity.jumpToChapterPage(chapter);
	}
}
