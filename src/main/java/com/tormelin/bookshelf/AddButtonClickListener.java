/*
 * Forwards a click on the shelf's add-book button to its BookShelfAddHelper, which logs the event,
 * closes the popup menu and opens the add menu.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.util.Utils;

class AddButtonClickListener implements View.OnClickListener {
    final BookShelfAddHelper owner;

    AddButtonClickListener(BookShelfAddHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // ignore repeated clicks within 1000 ms
        if (Utils.hasDebugFlags(v.hashCode(), 1000)) {
            this.owner.onAddBookClick();
        }
    }
}
