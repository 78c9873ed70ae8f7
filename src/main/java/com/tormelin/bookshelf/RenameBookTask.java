/*
 * Renames a shelf book on a background thread and moves stored records from the old path to the
 * new one. It skips all work when either path is empty. The shelf item records are replaced before
 * the file is renamed. If renaming fails it returns early, so no listener is updated. Each
 * listener is updated by its type: bookmark DAOs, download tasks (which also update the bookmark
 * database), and history with notes. Any other listener types are ignored, and the result is
 * always null.
 */
package com.tormelin.bookshelf;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.tormelin.bookshelfdb.BookmarkDao;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.bookshelfdb.HistoryDb;

import java.io.File;
import java.util.List;

final class RenameBookTask extends AsyncTask {
	final String newPath;
	final String oldPath;
	final BookShelfItemHelper.BookShelfItem item;
	final List listeners;

	RenameBookTask(String oldPath, String newPath, BookShelfItemHelper.BookShelfItem item, List listeners) {
		super();
		this.oldPath = oldPath;
		this.newPath = newPath;
		this.item = item;
		this.listeners = listeners;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.renameInBackground();
	}

	protected String renameInBackground(Integer... pro) {

		if (TextUtils.isEmpty(oldPath) || TextUtils.isEmpty(newPath))
			return null;

		File file = new File(oldPath);
		BookShelfPaths.getTempFileFor(file);

		File newFile = new File(newPath);
		BookShelfPaths.moveFileTo(newFile, file);

		// 先更新数据库，再重命名文件
		BookShelfItemHelper.replaceItem(item, oldPath);
		BookShelfItemHelper.removeItem(oldPath, true);
		if (!file.renameTo(new File(newPath))) {
			return null;
		}

		for(Object listener : listeners) {
            if(listener == null)
            	continue;

			if(listener != null && listener instanceof BookmarkDao) {
				BookmarkDao bm = (BookmarkDao)listener;
				bm.updateBookPath(oldPath, newPath);
			} else if (listener instanceof DownloadTaskDb) {
                DbManager.getBookmarkDb().updateBookmarkPath(oldPath, newPath);
                ((DownloadTaskDb) listener).updateTaskPath(oldPath, newPath);
            } else if (listener instanceof HistoryDb) {
                HistoryDb history = (HistoryDb) listener;
                history.runHistoryStatement(oldPath, newPath);
                history.runNoteStatement(oldPath, newPath);
            }
        }
		return null;
	}
}
