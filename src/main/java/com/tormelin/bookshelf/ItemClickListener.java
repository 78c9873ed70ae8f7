/*
 * Routes a click on a shelf grid item. In edit mode it toggles the item in the activity's deletion
 * set and keeps the adapter's tracked holders in step, then rebinds the holder so it shows the new
 * state. Otherwise it passes the click to the activity's own handling and refreshes the whole
 * grid.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ItemClickListener implements BookShelfRecyclerViewAdapter.OnItemClickListener {
    final BookShelfActivity activity;

    ItemClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(View btn, BookShelfItemHelper.BookShelfItem item, int position, BookShelfRecyclerViewAdapter.BookShelfViewHolder holder) {
        if (this.activity.isEditing) {
            if (this.activity.getDelItems().remove(item)) {
                this.activity.gridAdapter.removeHolder(holder);
            } else {
                this.activity.getDelItems().add(item);
                this.activity.gridAdapter.addHolder(holder);
            }
            this.activity.updateSelection();
            holder.bind(item, position);
            return;
        }
        this.activity.onItemClick(btn, 0);
        this.activity.gridAdapter.notifyDataSetChanged();
    }
}
