package com.tormelin.bookread.text.localviewcache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the reader leaves behind when it closes, to show the same page at once when the book is
 * opened again: the book, chapter and link, the header state and the pages.
 */
public class LocalViewCache implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String path;
	private final String bookID;
	private final String url;
	private final int chapterIndex;
	private final String chapterName;
	private SerDisplayInfoHelper serDisplayInfoHelper;
	private ArrayList<SerPageDrawHelper> pageDrawHelpers;

	public LocalViewCache(String path, String bookID, String url, int chapterIndex, String chapterName) {
		this.path = path;
		this.bookID = bookID;
		this.url = url;
		this.chapterIndex = chapterIndex;
		this.chapterName = chapterName;
	}

	public String getPath() {
		return path;
	}

	public String getBookID() {
		return bookID;
	}

	public String getUrl() {
		return url;
	}

	public int getChapterIndex() {
		return chapterIndex;
	}

	public String getChapterName() {
		return chapterName;
	}

	public SerDisplayInfoHelper getSerDisplayInfoHelper() {
		return serDisplayInfoHelper;
	}

	public void setSerDisplayInfoHelper(SerDisplayInfoHelper serDisplayInfoHelper) {
		this.serDisplayInfoHelper = serDisplayInfoHelper;
	}

	public ArrayList<SerPageDrawHelper> getPageDrawHelpers() {
		return pageDrawHelpers;
	}

	public void setPageDrawHelpers(ArrayList<SerPageDrawHelper> pageDrawHelpers) {
		this.pageDrawHelpers = pageDrawHelpers;
	}

	/**
	 * Drops the pages once they have been handed over.
	 */
	public void release() {
		pageDrawHelpers = null;
		serDisplayInfoHelper = null;
	}
}
