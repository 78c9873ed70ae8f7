package com.tormelin.changdulib.parser.ndb;

/**
 * A place in a book file as the catalogue gives it: a chapter (or page) index, an offset inside
 * it, and how far into it that is in percent.
 */
public class LocationQuery {

	private final String path;

	private final int index;

	private final long offset;

	private final int percent;

	public LocationQuery(String path, int index, long offset, int percent) {
		this.path = path;
		this.index = index;
		this.offset = offset;
		this.percent = percent;
	}

	public String getPath() {
		return path;
	}

	public int getIndex() {
		return index;
	}

	public long getOffset() {
		return offset;
	}

	public int getPercent() {
		return percent;
	}
}
