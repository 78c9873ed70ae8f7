/*
 * Runs the activity's refresh steps for message codes 0 to 7 on the handler's thread, each code
 * picking a fixed sequence such as reloading items and redrawing the current page; other codes go
 * to Handler's default handling.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

class BookShelfUiHandler extends Handler {

    final BookShelfActivity activity;

    BookShelfUiHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.reloadBookshelfItems();
                activity.refreshCurrentPage();
                activity.updateSyncPanel();
                break;
            case 2:
                activity.refreshCurrentPage();
                break;
            case 3:
                // The scroll target is captured before the reload, from loadedItemCount, or 0
                // while nothing is displayed.
                activity.pendingScrollPos = activity.displayItems == null ? 0
                        : activity.loadedItemCount;
                activity.reloadBookshelfItems();
                break;
            case 4:
                activity.refreshShelf(false);
                break;
            case 5:
                activity.refreshTableTags();
                break;
            case 6:
                activity.exitEditMode();
                break;
            case 7:
                if (activity.shelfPagerAdapter != null) {
                    // While editing, or when fileBrowser is null outside a search, the shelf is
                    // left alone; during a search only the current page is redrawn; otherwise the
                    // shelf is rebuilt, passing whether the sort changed.
                    if (activity.isEditing || activity.isSearching
                            || activity.fileBrowser == null) {
                        if (activity.isSearching)
                            activity.refreshCurrentPage();
                    } else
                        activity.refreshShelf(activity.isSortChanged());
                }
                // Each adapter that exists is refreshed independently, and the sort settings are
                // saved in every case.
                if (activity.listAdapter != null
                        && activity.isListModeEnabled()) {
                    activity.updateSearchHeader();
                    activity.shelfLayout.getListView().setSelection(0);
                }
                if (activity.gridAdapter != null) {
                    activity.reloadBookshelfItems();
                    activity.gridAdapter.notifyDataSetChanged();
                }
                activity.saveSortSettings();
                break;
            case 0:
            	// The layout is reset before the page and list redraw against it.
            	activity.shelfLayout.resetLayout();
                activity.refreshCurrentPage();
                activity.refreshListItems();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
        ;
    }
}
