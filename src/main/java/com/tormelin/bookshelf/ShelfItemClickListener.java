/*
 * Handles taps in the shelf list. A tap on an item that has a download task does nothing. In edit
 * mode, a tap toggles the item in the deletion set and updates the selection UI. Otherwise it
 * records the position and opens the item through its cover view.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

class ShelfItemClickListener implements AdapterView.OnItemClickListener {
	final BookShelfActivity shelf;

	ShelfItemClickListener(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		String path = shelf.displayItems.get(position).getItemFile().getName();
		if (shelf.hasDownloadTask(path)) {
			return;
		}
		
		if (shelf.isEditing) {
			BookShelfItem item = shelf.displayItems.get(position);
			// If the remove fails, the item was not selected, so it is added; this toggles the
			// item's selection.
			if (!shelf.getDelItems().remove(item)) {
				shelf.getDelItems().add(item);
			}
			shelf.updateSelection();
			shelf.updateSearchHeader();
		} else {
			// The tapped position is stored in pageCount before opening.
			shelf.pageCount = position;
			BookShelfAdapter.ViewHolder2 vh = (BookShelfAdapter.ViewHolder2)view.getTag();
			BookShelfImageView cover = vh.coverView;
			// The number of active downloads is passed on, and it is 0 when there is no
			// downloading list.
			shelf.onItemClick(cover, shelf.downloadingList == null ? 0 : shelf.downloadingList.size());
		}
	}
}
