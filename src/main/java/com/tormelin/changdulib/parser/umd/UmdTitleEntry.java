package com.tormelin.changdulib.parser.umd;

import com.tormelin.changdulib.parser.ndb.bean.ChapterEntry;

/**
 * A chapter title of a UMD book, in the order of the book's chapter offsets.
 */
public class UmdTitleEntry extends ChapterEntry {

	public UmdTitleEntry(String title, int index) {
		super(title, index);
	}
}
