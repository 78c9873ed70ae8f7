/*
 * Refreshes the owner's chapter list on this handler's thread, whatever the message holds.
 */
package com.tormelin.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

class ChapterRefreshHandler extends Handler {
	final ChapterIdentify owner;

	ChapterRefreshHandler(ChapterIdentify owner) {
		this.owner = owner;
	}

	@Override
    public void handleMessage(Message msg) {
        owner.refreshChapterList();
    }
}
