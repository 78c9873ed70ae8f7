/*
 * Message 0 shows the Bundle's "progress" value (default -1) on any progress bar. Message 1 clears
 * both chapter lists, reloads them and refreshes the list.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

class ChapterProgressHandler extends Handler {
	final ChapterIdentify owner;

	ChapterProgressHandler(ChapterIdentify owner) {
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
		Bundle data;
		int progress;
		switch (msg.what) {
		case 0:
			data = (Bundle) msg.obj;
			progress = data.getInt("progress", -1);
			if (owner.progressBar != null) {
				owner.progressBar.setProgress(progress);
			}
			break;
		case 1:
			owner.chapterList.clear();
			owner.chapterIndexList.clear();
			owner.loadChapters();
			owner.refreshChapterList();
			break;
		}
	}
}
