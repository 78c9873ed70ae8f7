/*
 * Long-click handler for the add-book button that does nothing but return true, so the long press
 * counts as handled.
 */
package com.tormelin.bookshelf;

import android.view.View;

class AddButtonLongClickListener implements View.OnLongClickListener {
    final BookShelfAddHelper owner;

    AddButtonLongClickListener(BookShelfAddHelper owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
