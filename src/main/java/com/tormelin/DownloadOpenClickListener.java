/*
 * Opens a downloaded file when a dialog button is clicked: PDF paths go to PdfViewActivity at a
 * remembered page, other paths go to BookFileOpener, and afterwards the activity that
 * DownloadOpenActivityFilter picks from ActivityStack is finished.
 */
package com.tormelin;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.tormelin.bookread.pdf.view.PdfViewActivity;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.download.DownloadData;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.model.HistoryItem;
import com.tormelin.util.ActivityUtils;

import java.io.File;

class DownloadOpenClickListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;
	final DownloadData data;

	DownloadOpenClickListener(BaseActivity activity, DownloadData data) {
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (data != null) {
			String urlFile = data.getFilePath();

			// The suffix test ignores case, so "notes.PDF" takes this branch.
			if (!TextUtils.isEmpty(urlFile) && urlFile.toLowerCase().endsWith(".pdf")) {
				int beginPos = 0;
				try {
					// The PDF viewer's read record keeps the page in its chapter index.
					HistoryItem bookmark = DbManager.getReadRecordDb().findHistoryByPath(urlFile);
					if (bookmark != null) { // 导入pdf的位置从上次记忆的位置，导入pdf应该用不着倒序吧
						beginPos = bookmark.getChapterIndex();
					}
				} catch (Exception e) {
					// A failed lookup is only logged, so the viewer still opens, at page 0.
					LogUtil.e(e);
				}
				PdfViewActivity.start(activity, urlFile, beginPos);
			} else if (urlFile != null) {
				// An empty path also lands here, since it is empty but not null.
				BookFileOpener.create(activity).open(new File(urlFile));
			}

			// Runs after either branch, and even when the path is null, as long as data itself is
			// non-null.
			BaseActivity topActivity = ActivityStack.getInstance().findActivity(new DownloadOpenActivityFilter(this));
			if (ActivityUtils.isAlive(topActivity)) {
				topActivity.finish();
			}
		}
	}
}
