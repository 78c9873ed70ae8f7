package com.tormelin.bookread.pdf.view;

import com.tormelin.bookread.pdf.LinkInfo;

/**
 * What drawing one page gives: its index and its links in bitmap points.
 */
final class PageRenderResult {
	final int pageIndex;
	final LinkInfo[] links;

	PageRenderResult(int pageIndex, LinkInfo[] links) {
		this.pageIndex = pageIndex;
		this.links = links;
	}
}
