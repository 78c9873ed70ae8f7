/*
 * Handles taps on the chapter list by mapping the tapped row to a chapter number and looking that
 * chapter up in the read-record database. If the chapter's local file exists it opens at once;
 * otherwise a waiting indicator is shown and a ChapterDownloadTask opens it after the download.
 */
package com.tormelin.webbook;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.Utils;
import com.tormelin.webbook.pojo.DbWebChapter;

import java.io.File;

class ChapterItemClickListener implements AdapterView.OnItemClickListener {
    ChapterItemClickListener(WebBookChapterActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored whenever this check returns false.
        if (!Utils.hasDebugFlags(view.hashCode(), 2000))
            return;

        if (!TextUtils.isEmpty(activity.bookId) && !TextUtils.isEmpty(activity.siteId))
            activity.bookName = CdlUtil.getWebBookName(activity.siteId, activity.bookId, activity.handler);

        int runPage = activity.currentPage - 1;
        // Chapter numbers are 1-based with 100 per page, so page 2, row 4 gives 4 + 1 + 100 = 105.
        final int curIndex = position + 1 + runPage * 100;
        DbWebChapter curWebChp = DbManager.getReadRecordDb().getWebChapterByNum(activity.bookId, activity.siteId, curIndex);
        if (curWebChp == null) {
            ToastUtil.show(R.string.read_identity_chapter_fail);
            return;
        }

        File file = new File(curWebChp.filePath);
        if (!file.isFile()) {
            activity.showWaiting(R.string.hint_loading, true);
            new ChapterDownloadTask(this, curWebChp, curIndex).execute();
        } else {
            activity.openChapterViewer(curWebChp);
        }
    }

    final WebBookChapterActivity activity;
}
