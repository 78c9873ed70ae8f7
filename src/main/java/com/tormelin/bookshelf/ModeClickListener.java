package com.tormelin.bookshelf;

import android.view.View;

/**
 * The menu item that switches the shelf between its cover pages and its list.
 */
class ModeClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    ModeClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopupMenu();
        if (activity.isListMode) {
            activity.switchToShelfMode();
        } else {
            activity.switchToListMode();
        }
        activity.refreshShelf(true);
    }
}
