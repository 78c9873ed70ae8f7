package com.tormelin.bookread.epub;

/**
 * Parses the book off the main thread; the chapter list is shown when LoadHandler gets message 0
 * (1 when the book cannot be read).
 */
class LoadThread extends Thread {
	final EpubInfoActivity activity;

	LoadThread(EpubInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		EpubItem book = EpubParser.parse(activity.filePath);
		if (book == null) {
			activity.handler.sendEmptyMessage(1);
			return;
		}
		activity.chapters = book;
		int topLevelCount = 0;
		for (EpubChapter chapter : book.getChapters()) {
			if (chapter.getLevel() == 1) {
				topLevelCount++;
			}
		}
		activity.totalItems = topLevelCount;
		activity.pageStartIndexes.clear();
		activity.pageStartIndexes.add(0);
		activity.handler.sendEmptyMessage(0);
	}
}
