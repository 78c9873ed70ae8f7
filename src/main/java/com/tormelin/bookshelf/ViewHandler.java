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
        // position is the selected book's slot on the page that the pager has just turned to.
        activity.showItemEditor(activity.dragController.getSlotViews()[position]);
    }

}
