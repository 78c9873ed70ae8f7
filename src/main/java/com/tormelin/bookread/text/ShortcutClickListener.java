package com.tormelin.bookread.text;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfPaths;
import com.tormelin.util.shortcut.ShortcutHelper;

/**
 * The shortcut item of the top menu puts a launcher shortcut to this book on the home screen.
 */
class ShortcutClickListener implements View.OnClickListener {
	final TextViewerActivity activity;

	ShortcutClickListener(TextViewerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hideMenu();
		String path = activity.absolutePath;
		if (TextUtils.isEmpty(path)) {
			return;
		}
		if (ShortcutHelper.createShortcut(activity,
				BookShelfPaths.getShortcutTarget(path))) {
			Toast.makeText(activity, R.string.create_short_cut, Toast.LENGTH_SHORT).show();
		}
	}
}
