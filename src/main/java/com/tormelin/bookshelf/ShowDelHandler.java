/*
 * Turns the activity's edit mode on for every message, whatever its what or obj.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 设置为编辑模式
 */

class ShowDelHandler extends Handler {

    final BookShelfActivity activity;

    ShowDelHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.setEditMode(true);
    }

}
