package com.tormelin.changdulib.parser.ndb.bean;

/**
 * A chapter of a book file's catalogue: its title and its index.
 */
public class ChapterEntry {

	private final String title;

	private final int index;

	public ChapterEntry(String title, int index) {
		this.title = title;
		this.index = index;
	}

	public String getTitle() {
		return title;
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return title;
	}
}
