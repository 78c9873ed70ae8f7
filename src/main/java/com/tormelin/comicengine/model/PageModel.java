package com.tormelin.comicengine.model;

import com.tormelin.comicengine.adapter.AdapterRefresher;

import java.util.ArrayList;

/**
 * The pages of the book that the reader shows, for both of its layouts: the book and those that
 * are told when its pages change.
 */
public class PageModel {
	private ComicBook book;
	private final ArrayList<AdapterRefresher> refreshers = new ArrayList<AdapterRefresher>();

	public ComicBook getBook() {
		return book;
	}

	public void setBook(ComicBook book) {
		this.book = book;
		notifyChanged();
	}

	public void addRefresher(AdapterRefresher refresher) {
		refreshers.add(refresher);
	}

	void notifyChanged() {
		for (AdapterRefresher refresher : refreshers) {
			refresher.refreshOnUiThread();
		}
	}
}
