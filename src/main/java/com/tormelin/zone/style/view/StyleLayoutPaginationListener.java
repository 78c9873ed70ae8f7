/*
 * Passes pagination and visibility-flag changes from style views on to the StyleLayout.
 */
package com.tormelin.zone.style.view;

import com.tormelin.zone.style.StylePagination;

class StyleLayoutPaginationListener implements SuperStyleView.PaginationListener {

	final StyleLayout layout;

	StyleLayoutPaginationListener(StyleLayout layout) {
		this.layout = layout;
	}

	@Override
	public void onPaginationChanged(StylePagination stylePagination) {
		// The layout field is assigned before updatePagination, so the layout's stored pagination
		// is current during the update.
		layout.pagination = stylePagination;
		layout.updatePagination(layout.pagination);
	}

	@Override
	public void onFlagChanged(boolean goneFlag) {
		layout.updateGoneFlag(goneFlag);
	}
}
