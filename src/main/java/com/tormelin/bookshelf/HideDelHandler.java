/*
 * Turns the activity's edit mode off for every message, whatever its what or obj.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 取消编辑模式
 */

class HideDelHandler extends Handler {

    final BookShelfActivity activity;

    HideDelHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setEditMode(false);
    }

}
