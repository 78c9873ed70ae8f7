package com.tormelin.bookread.cdl;

/**
 * Downloads an online book to the shelf off the main thread.
 */
class CacheThread extends Thread {
	final boolean isUpdate;
	final String bookName;
	final String bookId;
	final int resType;
	final String readUrl;
	final boolean isAutoBuy;

	CacheThread(boolean isUpdate, String bookName, String bookId, int resType, String readUrl,
			boolean isAutoBuy) {
		this.isUpdate = isUpdate;
		this.bookName = bookName;
		this.bookId = bookId;
		this.resType = resType;
		this.readUrl = readUrl;
		this.isAutoBuy = isAutoBuy;
	}

	@Override
	public void run() {
		CdlUtil.downloadAndSaveBook(isUpdate, bookName, bookId, resType, readUrl, 0, 0, isAutoBuy, "");
	}
}
