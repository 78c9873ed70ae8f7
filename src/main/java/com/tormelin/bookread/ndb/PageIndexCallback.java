/*
 * Answers a chapter pick by hiding the visible chapter list. For an index inside
 * chapterStartPages, it loads that chapter's start page through PageJumpTask under the waiting
 * indicator.
 */
package com.tormelin.bookread.ndb;

import android.view.View;

import com.tormelin.changdulib.parser.ndb.ResultCallback;

class PageIndexCallback extends ResultCallback<Integer> {
	final ComicActivity activity;

	PageIndexCallback(ComicActivity activityParam) {
		activity = activityParam;
	}

	@Override
	public void onResult(Integer pageIndex) {
		if (activity.chapterListView.getVisibility() == View.VISIBLE) {
			activity.chapterListView.setVisibility(View.GONE);
			activity.chapterListView.onHide();
		}

		if ((pageIndex.intValue() >= 0)
				&& (pageIndex.intValue() < activity.chapterStartPages.length)) {
			// The chapter index is passed rather than the page, so the start page is read when the
			// task runs.
			activity.showWaiting(new PageJumpTask(this, pageIndex.intValue()));
		}
	}
}
