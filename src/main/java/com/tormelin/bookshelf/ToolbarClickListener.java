/*
 * Has the activity add the selected ad books, whatever view was clicked.
 */
package com.tormelin.bookshelf;

import android.view.View;

class ToolbarClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    ToolbarClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.addSelectedAdBooks();
    }

}
