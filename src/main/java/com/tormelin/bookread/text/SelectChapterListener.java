/*
 * On click, passes the chapter info of the ChapterItem captured at construction to
 * ReadAdManager.showRewardAd, so the ad always follows that chapter rather than the activity's
 * current bookFile.
 */
package com.tormelin.bookread.text;

import android.view.View;

import com.tormelin.bookread.text.readfile.ChapterItem;
import com.tormelin.bookread.text.textpanel.ReadAdManager;

class SelectChapterListener implements View.OnClickListener {
	private final TextViewerActivity activity;
	private final ChapterItem bookFile;

	SelectChapterListener(TextViewerActivity activity, ChapterItem bookFile) {
		this.activity = activity;
		this.bookFile = bookFile;
	}

	@Override
	public void onClick(View v) {
		ReadAdManager.getInstance().showRewardAd(bookFile.getChapterInfo());
	}
}
