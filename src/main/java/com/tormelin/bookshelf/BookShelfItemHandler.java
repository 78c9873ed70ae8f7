package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;

/**
 * what 0 removes msg.obj, a folder BookShelfItem that has become empty, and is skipped when
 * null. what 1 goes up one level. Other codes are ignored.
 */
class BookShelfItemHandler extends Handler {

    final BookShelfActivity activity;

    BookShelfItemHandler(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                if (msg.obj != null) {
                    activity.removeEmptyFolder((BookShelfItemHelper.BookShelfItem) msg.obj);
                }
                break;
            case 1:
                activity.goUpOneLevel();
                break;
            default:
                break;
        }
    }
}
