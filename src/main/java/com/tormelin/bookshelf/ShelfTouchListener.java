package com.tormelin.bookshelf;

import android.view.MotionEvent;
import android.view.View;

/**
 * On each touch down, it sets skipTouch and closes the search panel. The event is not consumed, so
 * the view still handles it.
 */
class ShelfTouchListener implements View.OnTouchListener {
	final BookShelfActivity shelf;

	ShelfTouchListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Masking with 255 keeps only the action code (ACTION_MASK), and 0 is ACTION_DOWN, which
		// also catches a first finger with pointer bits set.
		if ((event.getAction() & 255) == 0) {
			shelf.skipTouch = true;
			shelf.closeSearchPanel(shelf.headerView);
		}
		return false;
	}
}
