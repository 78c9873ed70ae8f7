package com.tormelin.bookshelf;

import android.view.View;

/**
 * The search button of the title bar shows the shelf's search box and puts the keyboard on it.
 */
class SearchClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    SearchClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.isEditing) {
            return;
        }
        activity.scrollToTop();
    }
}
