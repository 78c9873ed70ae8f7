package com.tormelin.bookread.text;

import android.content.Intent;
import android.view.View;

/**
 * The error report item of the top menu opens the report screen for the current chapter.
 */
class ErrorReportClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	ErrorReportClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideMenu();
		Intent intent = new Intent(activity, ReadErrorReportActivity.class);
		intent.putExtra("bookId", activity.bookId);
		intent.putExtra("chapterIndex", activity.chapterIndex);
		intent.putExtra("chapterName", activity.statePanel.getChapterName());
		activity.startActivity(intent);
	}
}
