package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

/**
 * Hides the shelf edit panel when the empty area of the shelf table is tapped, but only while that
 * panel exists and is visible.
 */
class EditBarHideCallback implements BookShelfTableLayout.EmptyAreaListener {
	final BookShelfActivity shelf;

	EditBarHideCallback(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onEmptyAreaClick() {
		View layout = shelf.findViewById(R.id.shelf_edit_main_view);
		if (layout != null && layout.getVisibility() == View.VISIBLE) {
			shelf.hideEditView();
		}
	}
}
