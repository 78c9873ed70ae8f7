package com.tormelin.storage.path;

import android.content.Context;

/** What the download paths of a book's chapters are made from: the book and its folder. */
public class PathContext {

	private final String directory;

	public PathContext(Context context, String bookId, String directory) {
		this.directory = directory;
	}

	/** The folder of the book, in which each chapter has a folder of its own. */
	public String getDirectory() {
		return directory;
	}
}
