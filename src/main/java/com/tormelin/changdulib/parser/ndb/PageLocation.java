package com.tormelin.changdulib.parser.ndb;

/**
 * A place in a book file as the reader keeps it: an offset in the book's text (or a page
 * index), and how far into the book that is in percent.
 */
public class PageLocation {

	private final String path;

	private final long offset;

	private final int percent;

	public PageLocation(String path, long offset, int percent) {
		this.path = path;
		this.offset = offset;
		this.percent = percent;
	}

	public String getPath() {
		return path;
	}

	public long getOffset() {
		return offset;
	}

	public int getPercent() {
		return percent;
	}
}
