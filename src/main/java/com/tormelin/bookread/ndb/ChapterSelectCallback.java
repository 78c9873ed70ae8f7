/*
 * Answers a chapter pick by hiding the chapter list if it is showing. For an index inside
 * chapterStartPages, it then loads that chapter's first page under the waiting indicator.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.changdulib.parser.ndb.ResultCallback;

class ChapterSelectCallback extends ResultCallback<Integer> {
	final ComicActivity activity;

	ChapterSelectCallback(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onResult(Integer pageIndex) {
		if ((activity.chapterListView != null) && (activity.chapterListView.getVisibility() == View.VISIBLE)) {
			activity.chapterListView.setVisibility(View.GONE);
			activity.chapterListView.onHide();
		}

		// Indexes outside the table are ignored, and a negative start page is loaded as page 0.
		if ((pageIndex.intValue() >= 0) && (pageIndex.intValue() < activity.chapterStartPages.length)) {
			int unit = activity.chapterStartPages[pageIndex.intValue()];
			if (unit < 0) {
				unit = 0;
			}
			activity.showWaiting(new ChapterJumpTask(this, unit));
		}
	}
}
