package com.tormelin.bookread.epub;

/**
 * One chapter of an EPUB book: its title from the table of contents, its file inside the book
 * (relative to the book's folder), its level in the contents, and whether the file is in the
 * archive (a trial copy leaves out the chapters that must be bought).
 */
public class EpubChapter {
	private final String title;
	private final String fileName;
	private final int level;
	private final boolean present;
	private boolean expanded;

	public EpubChapter(String title, String fileName, int level, boolean present) {
		this.title = title;
		this.fileName = fileName;
		this.level = level;
		this.present = present;
	}

	public String getTitle() {
		return title;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLevel() {
		return level;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	/**
	 * The chapter is not in this copy of the book and has to be bought.
	 */
	public boolean needRecharge() {
		return !present;
	}
}
