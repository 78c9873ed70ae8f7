package com.tormelin.realvoice;

import android.content.Intent;

/**
 * The logic of a contents screen of chapters: the book it shows, the pages of its chapters and
 * their downloads.
 */
public abstract class BaseChapterPresenter<T extends BaseChapterItem<?>> {
	protected String bookId;
	protected String bookName;
	protected String coverUrl;
	protected String author;

	/** Loads page pi (from 1) of ps chapters. */
	public abstract void fetchChapters(int pi, int ps);

	/** The state button of a chapter (download, pause, go on, delete). */
	public abstract void onChapterStateChanged(T chapter);

	/** The book goes onto the shelf as soon as one of its chapters is downloaded. */
	public void startDownload(T chapter) {
		prepareCover();
	}

	public abstract void onChapterClicked(T chapter);

	public abstract void onChapterAction(T chapter, boolean online);

	public abstract void handleIntent(Intent intent);

	/** Puts the book with its cover on the shelf. */
	public abstract void prepareCover();

	public abstract void bindDownloadService();

	public abstract void unbindDownloadService();

	public abstract void release();

	public String getBookId() {
		return bookId;
	}

	public String getBookName() {
		return bookName;
	}
}
