package com.tormelin.changdulib.parser.ndb.bean;

/**
 * A page in the page table of an NDB book: its kind (0 content; 1, 2 and 3 the special pages
 * before, after and between) and where it lies in the file.
 */
public class PageEntry {

	public int type;

	public int offset;

	private String title;

	/** The page's own title; null when it has none, and the page is named by its number. */
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
