package com.tormelin.widgets;

/**
 * Paging of a long list: the navigator says how many entries a page holds.
 */
public final class PageNavigateView {

	public interface Navigator {
		/** The entries that one page holds. */
		public int getPage();
	}

	private PageNavigateView() {
	}
}
