/*
 * Opens the current chapter of a web book in WebViewBookActivity. It passes the chapter's URL,
 * ids, file path and index, read from the read-record database.
 */
package com.tormelin.bookread.text;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tormelin.changdulib.Logger;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.util.Utils;
import com.tormelin.webbook.WebViewBookActivity;
import com.tormelin.webbook.pojo.DbWebChapter;

class OpenWebChapterListener implements View.OnClickListener {
	final TextViewerActivity activity;

	OpenWebChapterListener(TextViewerActivity a) {
		activity = a;
	}

	@Override
	public void onClick(View v) {
		try {
			// 防连点
			if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
				return;
			}
			// Looks up the chapter by web book id, site id and the activity's chapter index. A
			// missing record throws, and the error is logged below.
			DbWebChapter webChp = DbManager.getReadRecordDb().getWebChapter(
					activity.webBookId, activity.webBookSiteId,
					activity.chapterIndex);
			Intent intent = new Intent(activity, WebViewBookActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", webChp.webChp.getUrl());
			bundle.putString("siteId",
					activity.webBookSiteId);
			bundle.putString("bookId", activity.webBookId);
			bundle.putString("chapterPath",
					webChp.filePath);
			bundle.putLong("chapterId",
					webChp.webChp.getId());
			bundle.putString("chapterPath", webChp.filePath);
			bundle.putInt("chapterIndex",
					activity.chapterIndex);
			// mainchapterid must be a decimal number, otherwise parseLong throws and nothing
			// opens.
			bundle.putLong("mainchapterid",
					Long.parseLong(webChp.webChp.getMainchapterid()));
			bundle.putBoolean("from_text_view", true);
			intent.putExtras(bundle);
			// The result returns to the activity's onActivityResult under request code 1239.
			activity.startActivityForResult(intent, 1239);
		} catch (Throwable ex) {
			Logger.e(ex);
		}
	}
}
