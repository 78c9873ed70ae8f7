package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * 显示界面
 */

class ViewHandler extends Handler {

    final BookShelfActivity activity;
    final int position;

    ViewHandler(BookShelfActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void handleMessage(Message msg) {
        // position must be a valid index into getPageIndexes(); it maps a drag slot to a page.
        activity.setCurrentPage(activity.dragController.getPageIndexes()[position]);
    }

}
