/*
 * Checks message 100 to tell when a scroll has stopped. If the child's scrollY matches the value
 * recorded last time, the view snaps to its default position. Otherwise the check is posted again
 * in 200 ms and the new scrollY is recorded.
 */
package com.tormelin.bookshelf;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ScrollCheckHandler extends Handler {
    final BookShelfScrollView scrollView;
    ScrollCheckHandler(BookShelfScrollView scrollView2) {
        scrollView = scrollView2;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        View scrollableChild = (View) msg.obj;
        if (msg.what == 100) {
            if (scrollView.scrollY == scrollableChild.getScrollY()) {
                scrollView.scrollToDefaultPosition(scrollableChild);
                return;
            }
            scrollView.handler.sendMessageDelayed(scrollView.handler.obtainMessage(100, scrollableChild), 200);
            scrollView.scrollY = scrollableChild.getScrollY();
        }
    }
}
