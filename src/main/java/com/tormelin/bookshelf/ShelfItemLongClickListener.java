package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.home.Changdu;

/**
 * Starts edit mode from a long press in the shelf list, with the pressed item already selected.
 * Its lines ensure it does nothing while searching or already editing, and true is returned every
 * time, so no click follows the long press.
 */
class ShelfItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final BookShelfActivity shelf;

	ShelfItemLongClickListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if (!shelf.isSearching && !shelf.isEditing) {
			BookShelfItem item = shelf.displayItems.get(position);
			shelf.getDelItems().add(item);
			shelf.setEditMode(true);
			shelf.shelfLayout.resetScroll();
			shelf.shelfLayout.showHeader();
			((Changdu)shelf.getParent()).setDrawerEnabled(false);
			shelf.updateSelection();
			shelf.updateTopBarButtons();
			shelf.updateTopBar();
			shelf.updateEditController();
			shelf.updateSearchHeader();
			return true;
		} else {
			return true;
		}
	}
}
