/*
 * Serves as the callback handed to the compressed-file opener for a history entry. Opening does
 * nothing. Cancelling calls the reading-history database's updateReadTime with the stored path and
 * chapter name.
 */
package com.tormelin.common;

import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.util.CompressedFileOpener;

class HistoryOpenCallback extends CompressedFileOpener.OpenCallback
{
	final HistoryOpener owner;
	final String filePath;
	final String fileName;
	
	HistoryOpenCallback(final HistoryOpener owner,
			String filePath,
			String fileName) {
		this.owner = owner;
		this.filePath = filePath;
		this.fileName = fileName;
	}
	
	@Override
	public void onOpened() {

	}
	
	@Override
	public void onCancel() {
		HistoryDb bookDatabase = DbManager.getReadRecordDb();
		bookDatabase.updateReadTime(this.filePath, this.fileName);
	}
}
