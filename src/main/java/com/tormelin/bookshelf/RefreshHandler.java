/*
 * Refreshes the activity's search header for every message, ignoring its what and obj.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 刷新页面
 */

class RefreshHandler extends Handler {

    final BookShelfActivity activity;

    RefreshHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.updateSearchHeader();
    }

}
