/*
 * Wraps the activity's own long-click listener so that the grid adapter is refreshed after it
 * runs, returning that listener's result unchanged.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final BookShelfActivity activity;

    ItemLongClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View btn) {
        boolean r = this.activity.itemLongClickListener.onLongClick(btn);
        this.activity.gridAdapter.notifyDataSetChanged();
        return r;
    }
}
