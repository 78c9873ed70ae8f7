package com.tormelin.bookread.epub;

import java.util.ArrayList;

/**
 * A parsed EPUB book: its metadata and its chapters in reading order. The chapter files are
 * extracted under the storage folder "temp/" + getBookDir().
 */
public class EpubItem {
	private final String path;
	private final String bookDir;
	private final String opfPath;
	private final EpubBookInfo bookInfo;
	private final ArrayList<EpubChapter> chapters;

	public EpubItem(String path, String bookDir, String opfPath, EpubBookInfo bookInfo,
			ArrayList<EpubChapter> chapters) {
		this.path = path;
		this.bookDir = bookDir;
		this.opfPath = opfPath;
		this.bookInfo = bookInfo;
		this.chapters = chapters;
	}

	public String getPath() {
		return path;
	}

	/**
	 * The folder of the extracted chapters, below "temp/", ending in '/'.
	 */
	public String getBookDir() {
		return bookDir;
	}

	/**
	 * The package document (OPF) inside the book.
	 */
	public String getOpfPath() {
		return opfPath;
	}

	public EpubBookInfo getBookInfo() {
		return bookInfo;
	}

	public EpubBookInfo getMetadata() {
		return bookInfo;
	}

	public EpubBookInfo getInfo() {
		return bookInfo;
	}

	public ArrayList<EpubChapter> getChapters() {
		return chapters;
	}

	public int getChapterCount() {
		return chapters.size();
	}

	/**
	 * The chapter at index, or null outside the book.
	 */
	public EpubChapter getChapter(int index) {
		return index >= 0 && index < chapters.size() ? chapters.get(index) : null;
	}

	public EpubChapter getPage(int index) {
		return getChapter(index);
	}

	/**
	 * A chapter index kept inside the book.
	 */
	public int getChapterPosition(int index) {
		return Math.max(0, Math.min(index, chapters.size() - 1));
	}

	public int getPrevIndex(int index) {
		return Math.max(0, index - 1);
	}

	public int getNextIndex(int index) {
		return Math.min(chapters.size() - 1, index + 1);
	}
}
