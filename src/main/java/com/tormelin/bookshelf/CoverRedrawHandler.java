/*
 * On any message, clears the cover view's pressed flag and redraws it; nothing happens if the
 * cover was not pressed.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class CoverRedrawHandler extends Handler {

	final BookShelfImageView coverView;

	CoverRedrawHandler(BookShelfImageView coverView) {
		this.coverView = coverView;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if (coverView.pressed) {
			coverView.pressed = false;
			coverView.invalidate();
		}
	}
}
