/*
 * Activity-stack filter used by ShelfRefreshHandler to find a BookShelfActivity; null and every
 * other activity type are rejected.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class ShelfRefreshFilter implements ActivityStack.ActivityFilter {
    final ShelfRefreshHandler parent;

    ShelfRefreshFilter(ShelfRefreshHandler parent) {
        this.parent = parent;
    }


    @Override
    public boolean accept(BaseActivity curActivity) {
        return curActivity != null && (curActivity instanceof BookShelfActivity);
    }
}
