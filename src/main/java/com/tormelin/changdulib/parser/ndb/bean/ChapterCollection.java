package com.tormelin.changdulib.parser.ndb.bean;

import java.util.ArrayList;

/**
 * The chapters of a book file (NDB or UMD), in the order of the book.
 */
public class ChapterCollection extends ArrayList<ChapterEntry> {

	private static final long serialVersionUID = 1L;
}
