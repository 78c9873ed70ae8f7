/*
 * Runs refreshLayoutListener on the activity when the view it is attached to is clicked.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ShelfEditClickListener implements View.OnClickListener {
	final BookShelfActivity shelf;

	ShelfEditClickListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		shelf.refreshLayoutListener();
	}
}
