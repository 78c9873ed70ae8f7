package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import com.tormelin.changdulib.reader.TextFileEntry;
import com.tormelin.util.Utils;
import java.io.File;

/**
 * Starts a search for the keyword in the search panel: a new keyword opens a new session over the
 * book, and FindTextThread reports the next match.
 */
class SearchStartClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	SearchStartClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String keyword = activity.searchInput.getText().toString();
		if (TextUtils.isEmpty(keyword.trim())) {
			return;
		}
		Utils.hideKeyboard(activity.searchInput);
		if (activity.bookSession == null || !keyword.equals(activity.cachedPath)) {
			activity.closeBookSession();
			activity.bookSession = new TextFileEntry(activity.absolutePath,
					new File(activity.absolutePath).length());
			activity.searchResultCount = 0;
			activity.searchOffset = -1;
		}
		activity.cachedPath = keyword;
		activity.hasSelection = true;
		v.setEnabled(false);
		if (activity.textDraw != null) {
			activity.textDraw.setWaiting(true);
		}
		activity.handler.sendEmptyMessage(100014);
		new FindTextThread(activity).start();
	}
}
