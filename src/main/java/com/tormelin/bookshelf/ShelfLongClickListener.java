package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

/**
 * Starts a drag from a long press on a shelf cover. It hides any open popup menu and ignores the
 * press while editing or searching. If the view's tag is a ShelfEntry, it preselects that item. It
 * always returns true to consume the press.
 */
class ShelfLongClickListener implements View.OnLongClickListener {
	final BookShelfActivity shelf;

	ShelfLongClickListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onLongClick(View v) {
		if (shelf.popupMenu.isVisible()) {
			shelf.popupMenu.hide();
		}

		if (shelf.isEditing || shelf.isSearching) {
			return true;
		}

		if(v instanceof BookShelfImageView) {
			((BookShelfImageView) v).setEffect(false);
			v.invalidate();
		}

		// The header is hidden and shown again to reset it.
		shelf.shelfLayout.hideHeader();
		shelf.shelfLayout.showHeader();
		Object objTag = v.getTag();
		if (objTag instanceof ShelfEntry) {
			ShelfEntry entry = (ShelfEntry)objTag;
			BookShelfItem info = entry.getItem();
			shelf.getDelItems().add(info);
			shelf.refreshShelf(false);
		}

		// The slot cache is rebuilt even when the tag is not a ShelfEntry.
		shelf.dragController.rebuildSlotCache();
		return true;
	}
}
