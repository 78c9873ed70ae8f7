package com.tormelin.bookshelf;

import android.view.View;

/**
 * Closes the menu view of the bound menu item when the view it is attached to is clicked.
 */
class DialogCloseListener implements View.OnClickListener {
	final BookShelfMenuView.MenuItemBinder holder;

	DialogCloseListener(BookShelfMenuView.MenuItemBinder holder) {
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		holder.menuView.dismiss();
	}
}
