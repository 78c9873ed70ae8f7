package com.tormelin.comicengine.model;

import java.util.List;

/**
 * One chapter of a comic book: its entry in the contents and, once fetched, the addresses of the
 * pictures of its pages.
 */
public class ComicChapter {
	public final String id;
	public final String title;
	/** The chapter's place in the book, from 0. */
	public final int order;
	/** "1" for a chapter to be paid for. */
	public final String license;
	/** Its price in coins. */
	public final String coin;
	/** The pictures of the pages in order; null until the chapter is fetched. */
	public List<String> pageData;
	/** The pages laid out for the screen; made from pageData when first asked for. */
	PageFrames frames;

	public ComicChapter(String id, String title, int order, String license, String coin) {
		this.id = id;
		this.title = title;
		this.order = order;
		this.license = license;
		this.coin = coin;
	}

	public String getName() {
		return title;
	}

	public String getId() {
		return id;
	}

	public int getOrder() {
		return order;
	}

	public boolean isLocked() {
		return "1".equals(license);
	}

	/** Lets go of the pages' pictures; they are laid out and fetched again when next shown. */
	public void release() {
		frames = null;
	}
}
