/*
 * Handles a click on the shelf view by first closing any visible popup menu. When searchPanelShown
 * is false or the search panel is visible, it hides the keyboard, refreshes the search panel and
 * moves focus to the hidden button. Otherwise it unwinds one state per click: it leaves edit mode
 * first, then clears an active search, and outside both it sends message 1 to the UI handler when
 * not at the root level.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.util.Utils;

class BookShelfClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    BookShelfClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.popupMenu.isVisible()) {
            activity.popupMenu.hide();
        }

        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }

        if (!activity.searchPanelShown || activity.isSearchPanelVisible()) {
            activity.skipTouch = false;
            Utils.hideSoftInput(activity.mActivity);
            activity.refreshSearchPanel();
            activity.focusHiddenButton();
        } else {
            if (activity.isEditing) {
                activity.exitEditMode();
            } else {
                if (activity.isSearching) {
                    // The keyword is emptied before the refreshes so they run with no search text,
                    // and setSearching(false) comes before updateTitle so the title sees the ended
                    // search.
                    activity.searchKeyword = "";
                    activity.refreshSearchPanel();
                    activity.updateSyncPanel();
                    activity.refreshHandler.sendEmptyMessage(1);
                    activity.setSearching(false);
                    activity.updateTitle();
                } else {
                    if (!activity.atRootLevel) {
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(1));
                    }
                }
            }
        }

    }
}
