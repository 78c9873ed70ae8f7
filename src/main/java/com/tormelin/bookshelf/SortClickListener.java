package com.tormelin.bookshelf;

import android.view.View;

/**
 * The menu item that shows the sort choices of the shelf.
 */
class SortClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    SortClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopupMenu();
        new SortDialog(activity, new SortOrderListener(activity)).display();
    }
}
