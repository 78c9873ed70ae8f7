/*
 * Opens the FileBrowser activity from the bookshelf on click.
 */
package com.tormelin.bookshelf;

import android.content.Intent;
import android.view.View;

import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.util.Utils;

class FileBrowserClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    FileBrowserClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // When Utils.hasDebugFlags with the view's hash code and 2000 returns false, the click is
        // dropped and no activity starts.
        if (!Utils.hasDebugFlags(v.hashCode(), 2000))
            return;

        Intent mIntent = new Intent(activity,
                FileBrowser.class);
        activity.startActivity(mIntent);
    }

}
