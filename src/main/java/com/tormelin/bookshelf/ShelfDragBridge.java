package com.tormelin.bookshelf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;

import java.util.List;

/**
 * Links the drag controller to the bookshelf activity: it checks drops, reorders the shelf item
 * list and turns drops into folder moves. canSwapSlots and persistOrder add getCurrentPageStart()
 * to page-relative slots. swapSlots and moveSlot index the item list directly. A drop onto a book
 * makes a new folder holding both items, while a drop onto a folder moves the dragged item into
 * it. The list, the deletion set and the data manager are changed in step, and refreshShelf
 * redraws the shelf afterwards.
 */
class ShelfDragBridge implements BookShelfDragController.BookShelfDragHost {
	final BookShelfActivity shelf;

	ShelfDragBridge(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void refreshLayout() {
		if(shelf.isListModeEnabled()) {
			shelf.updateSearchHeader();
		}
		shelf.shelfPagerAdapter.notifyDataSetChanged();
	}

	@Override
	public void resetTouch() {
		shelf.exitEditMode();
		shelf.refreshShelf(false);
	}

	@Override
	public boolean isEditing() {
		// Reports edit mode as list mode, so the drag controller treats list mode as editing.
		return shelf.isListModeEnabled();
	}

	@Override
	public void swapSlots(int dragSlot, int dropSlot) {
		// Out-of-range slots are ignored.
		if ((shelf.getBookshelfItems().size() > dragSlot) && (shelf.getBookshelfItems().size() > dropSlot)) {
			BookShelfItem dragItem = shelf.getBookshelfItems().get(dragSlot);
			shelf.getBookshelfItems().set(dragSlot, shelf.getBookshelfItems().get(dropSlot));
			shelf.getBookshelfItems().set(dropSlot, dragItem);
		}
	}

	@Override
	public void moveSlot(int dragSlot, int dropSlot) {
		if ((shelf.getBookshelfItems().size() > dragSlot) && (shelf.getBookshelfItems().size() > dropSlot)) {
			BookShelfItem dragItem = shelf.getBookshelfItems().get(dragSlot);
			BookShelfItem dropItem = shelf.getBookshelfItems().get(dropSlot);
			// The read times of the two items are swapped before the items shift.
			BookShelfItemHelper.swapReadTime(dragItem, dropItem);
			if (dragSlot < dropSlot) {
				// The items between the two slots shift by one toward the dragged slot, and the
				// dragged item takes the drop slot. For [A,B,C,D] with drag 1 and drop 3, the
				// result is [A,C,D,B].
				for (int i = dragSlot; i < dropSlot; ++i) {
					shelf.getBookshelfItems().set(i, shelf.getBookshelfItems().get(i + 1));
				}
				shelf.getBookshelfItems().set(dropSlot, dragItem);
			} else {
				// Moving backward, with drag 3 and drop 1 on [A,B,C,D], gives [A,D,B,C].
				for (int i = dragSlot; i > dropSlot; --i) {
					shelf.getBookshelfItems().set(i, shelf.getBookshelfItems().get(i - 1));
				}
				shelf.getBookshelfItems().set(dropSlot, dragItem);
			}
		}
	}

	@Override
	public BookShelfTableLayout getTable() {
		// Returns null when the current page is not cached or is not a table, so callers must
		// check for null.
		View page = shelf.shelfPagerAdapter.getCachedPageView(shelf.shelfPager.getCurrentItem());
		if (page != null && page instanceof BookShelfTableLayout) {
			return (BookShelfTableLayout) page;
		} else {
			return null;
		}
	}

	@Override
	public boolean canSwapSlots(int dragSlot, int dropSlot) {
		int dragIndex = shelf.getCurrentPageStart() + dragSlot;
		int dropIndex = shelf.getCurrentPageStart() + dropSlot;
		if ((shelf.getBookshelfItems().size() <= dragIndex) || (shelf.getBookshelfItems().size() <= dropIndex)) {
			return false;
		}

		BookShelfItem dragItem = shelf.getBookshelfItems().get(dragIndex);
		BookShelfItem dropItem = shelf.getBookshelfItems().get(dropIndex);
		// A drop is refused if either item's file no longer exists.
		if (!(dragItem.exists() && dropItem.exists())) {
			return false;
		}

		// A name clash inside the target folder is refused with a toast, before any data changes.
		if (dropItem.isClass() && shelf.dataManager.hasSameNameInClass(dropItem.getSubBookClass(), dragItem.fileName)) {
			Toast.makeText(shelf.mActivity, R.string.pad_move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void persistOrder(int dragSlot, int dropSlot) {
		// While searching, order is not saved, since the visible list is a search result.
		if (shelf.isSearching) {
			return;
		}

		int dragIndex = shelf.getCurrentPageStart() + dragSlot;
		int dropIndex = shelf.getCurrentPageStart() + dropSlot;
		if ((shelf.getBookshelfItems().size() <= dragIndex) || (shelf.getBookshelfItems().size() <= dropIndex)) {
			return;
		}

		BookShelfItem dragItem = shelf.getBookshelfItems().get(dragIndex);
		BookShelfItem dropItem = shelf.getBookshelfItems().get(dropIndex);
		if (!(dragItem.exists() && dropItem.exists())) {
			return;
		}

		if (!dropItem.isClass()) {
			// dropping onto a book creates a new folder, numbered until the name is free
			String newClass = shelf.currentFolder + "/" + shelf.getString(R.string.pad_create_folder);
			String path = null;
			String name = null;
			int count = 0;
			do {
				// The name starts with no number, then tries 1, 2 and so on. If "New" and "New1"
				// already exist, the folder is "New2".
				path = newClass + (count > 0 ? String.valueOf(count) : "");
				count += 1;
			} while (shelf.dataManager.containsPath(path));

			if (path != null) {
				// Both items are moved into the new folder and dropped from the deletion set, so
				// they are not deleted later.
				BookShelfPaths.moveToClass(shelf.getBookshelfItems().get(dragIndex), path, shelf.dataManager);
				BookShelfPaths.moveToClass(shelf.getBookshelfItems().get(dropIndex), path, shelf.dataManager);
				shelf.getDelItems().remove(dragItem);
				shelf.getDelItems().remove(dropItem);

				// The higher index is removed first so the lower one still points at the right
				// item. In both branches, the new folder takes the lower of the two positions.
				if (dragIndex > dropIndex) {
					shelf.getBookshelfItems().remove(dragIndex);
					shelf.getBookshelfItems().remove(dropIndex);
				} else {
					shelf.getBookshelfItems().remove(dropIndex);
					shelf.getBookshelfItems().remove(dragIndex);
					dropIndex = dragIndex;
				}

				// The folder name is the path with the current folder and its slash stripped from
				// the front.
				name = path.substring(shelf.currentFolder.length() + 1);
				dropItem = shelf.dataManager.createItem("/" + shelf.currentFolder + "/" + name, name, shelf.currentFolder);
				shelf.getBookshelfItems().add(dropIndex, dropItem);
			}
		} else if (shelf.dataManager.hasSameNameInClass(dropItem.getSubBookClass(),dragItem.fileName)) {
			Toast.makeText(shelf.mActivity, R.string.pad_move_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Dropping onto a folder moves the dragged item into that folder and removes it from
			// this level. The folder keeps its slot.
			BookShelfPaths.moveToClass(shelf.getBookshelfItems().get(dragIndex), dropItem.getSubBookClass(), shelf.dataManager);
			shelf.getBookshelfItems().remove(dragIndex);
			shelf.getDelItems().remove(dragItem);
		}

		// The cover of the folder that received items is rebuilt asynchronously.
		new MoveItemTask(this, dropItem).execute();
		if (shelf.isPageBoundary(shelf.getBookshelfItems().size() + 1, 1)) {
			// If the removals left the pager past its last page, it steps back one page.
			if ((shelf.shelfPager.getCurrentItem() > 0) && (shelf.shelfPager.getCurrentItem() >= shelf.shelfPagerAdapter.getPageCount())) {
				shelf.shelfPager.setCurrentItem(shelf.shelfPager.getCurrentItem() - 1);
			}
		}
		shelf.setCurrentPage(shelf.shelfPager.getCurrentItem());
		shelf.refreshShelf(false);
	}

	@Override
	public void returnViewToShelf(View deleted) {
		// Toggles whether the item behind the returned view is marked for deletion, and sets the
		// delete badge's selected state to match.
		View cover = deleted.findViewById(R.id.shelf_cover);
		ShelfEntry entry = (ShelfEntry) cover.getTag();
		View del = deleted.findViewById(R.id.shelf_delete);
		// The toggle only runs when the entry's getType() value is below the number of shelf
		// items.
		if (entry.getType() < shelf.getBookshelfItems().size()) {
			BookShelfItem item = entry.getItem();
			if (shelf.getDelItems().remove(item)) {
				del.setSelected(false);
			} else {
				shelf.getDelItems().add(item);
				del.setSelected(true);
			}
			shelf.updateSelection();
		}
	}

	@Override
	public View getRootView() {
		return shelf.findViewById(R.id.shelf_edit_main_view);
	}

	@Override
	public int indexOfItem(BookShelfItem dragging) {
		int position = 0;
		if (dragging != null) {
			if (!shelf.dataManager.hasSameNameInClass(dragging.getParentBookClass(), dragging.fileName)) {
				BookShelfItem oldClass = dragging.getParentBookItem();
				BookShelfPaths.moveToClass(dragging, dragging.getParentBookClass(), shelf.dataManager);
				List<?> list = oldClass == null ? null : oldClass.getSubBookItems();
				if ((oldClass != null) && ((list == null) || (list.size() == 0))) {
					shelf.getDelItems().remove(oldClass);
					position = replaceItemInShelf(oldClass, dragging);
					shelf.dataManager.deleteByPath(oldClass.absolutePath);
					shelf.hideEditView();
				} else {
					position = shelf.getCurrentPageStart();
					shelf.getBookshelfItems().add(position, dragging);
				}

				shelf.refreshShelf(false);
				// In list mode the slot is always 0. On a grid page starting at 12, an item placed
				// at index 14 returns 2.
				return shelf.isListModeEnabled() ? 0 : (position - shelf.getCurrentPageStart());
			} else {
				Toast.makeText(shelf.mActivity, R.string.pad_move_out_file_failed_for_same_name, Toast.LENGTH_SHORT).show();
				return 0;
			}
		}
		return 0;
	}

	@Override
	public void onDragEnd() {
		// In list mode, outside a batch operation, ending a drag clears the drag views and
		// finishes selection. Otherwise the open folder's list drops the book that left it.
		if (shelf.isListModeEnabled() && !shelf.isBatchOperating) {
			((ViewGroup) shelf.findViewById(R.id.layout_drag)).removeAllViews();
			shelf.dragController.reset();
			shelf.selectionController.hideEditor(false);
		} else {
			shelf.selectionController.refreshSubBooks();
		}
	}

	@Override
	public int getBookCount() {
		// Books per page are columns times rows, so a 3 by 4 grid holds 12.
		return shelf.get_tmpDisplayInfo().getColumnCount() * shelf.get_tmpDisplayInfo().getRowCount();
	}

	private int replaceItemInShelf(BookShelfItem oldItem, BookShelfItem newItem) {
		// Swaps in the new item for the first element equal to oldItem and rebinds its view
		// asynchronously. It returns that index, or 0 when there is no match.
		int size = shelf.getBookshelfItems().size();
		for (int i = 0; i < size; ++i) {
			BookShelfItem item = shelf.getBookshelfItems().get(i);
			if (item.equals(oldItem)) {
				shelf.getBookshelfItems().set(i, newItem);
				View view = shelf.selectionController.getItemView();
				new ScrollToItemTask(this, view).execute(i);
				return i;
			}
		}
		return 0;
	}
}
