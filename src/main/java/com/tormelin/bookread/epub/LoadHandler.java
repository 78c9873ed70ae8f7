package com.tormelin.bookread.epub;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;
import com.tormelin.R;

/**
 * Message 0: the chapters are parsed, so the first page of the list shows, with the current
 * chapter selected. Message 1: the book could not be read.
 */
class LoadHandler extends Handler {
	final EpubInfoActivity activity;

	LoadHandler(EpubInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		activity.hideWaiting();
		if (msg.what == 0) {
			activity.showPageIndicator(activity.currentPage);
			activity.loadPage(true);
		} else {
			Toast.makeText(activity, R.string.epub_parser_fail, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}
}
