package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;

/**
 * The menu item for local files opens the file browser.
 */
class SearchMenuListener implements View.OnClickListener {
    final BookShelfActivity activity;

    SearchMenuListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.dismissPopupMenu();
        activity.startActivity(new Intent(activity, FileBrowser.class));
    }
}
