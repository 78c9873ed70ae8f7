/*
 * Handler that, on any message, finds a BookShelfActivity on the activity stack through
 * ShelfRefreshFilter and passes it the showShelf flag fixed at construction.
 */
package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class ShelfRefreshHandler extends Handler {
    final Changdu home;
    final boolean showShelf;

    ShelfRefreshHandler(Changdu owner, boolean showShelf) {
        this.home = owner;
        this.showShelf = showShelf;
    }

    @Override
    public void handleMessage(Message msg) {
        BaseActivity activity = ActivityStack.getInstance().findActivity(new ShelfRefreshFilter(this));
        // The message content is ignored; if no shelf is on the stack, nothing happens.
        if (activity != null && activity instanceof BookShelfActivity) {
            ((BookShelfActivity) activity).updateAvatarState(this.showShelf);
        }
    }
}
