package com.tormelin.bookread.pdf.view;

import java.util.ArrayList;

/**
 * The pages that links led through, for the viewer's back and forward buttons: back() gives the
 * page left by the last link, forward() the page that it led to, each -1 where there is none.
 */
class PageLinkHistory {

	private final ArrayList<Integer> pages = new ArrayList<Integer>();
	/** Index in pages of the page shown now. */
	private int position = -1;

	/** A link leads from page from to page to; pages after the shown one are forgotten. */
	void push(int from, int to) {
		while (pages.size() > position + 1) {
			pages.remove(pages.size() - 1);
		}
		if (pages.isEmpty() || pages.get(pages.size() - 1) != from) {
			pages.add(from);
		}
		pages.add(to);
		position = pages.size() - 1;
	}

	boolean canBack() {
		return position > 0;
	}

	boolean canForward() {
		return position >= 0 && position < pages.size() - 1;
	}

	int back() {
		if (!canBack()) {
			return -1;
		}
		return pages.get(--position);
	}

	int forward() {
		if (!canForward()) {
			return -1;
		}
		return pages.get(++position);
	}
}
