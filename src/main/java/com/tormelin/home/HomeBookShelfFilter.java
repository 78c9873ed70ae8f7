/*
 * Activity-stack filter that accepts an activity only when it is a BookShelfActivity. instanceof
 * already yields false for null, so the explicit null check gives the same result.
 */
package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.common.ActivityStack;

class HomeBookShelfFilter implements ActivityStack.ActivityFilter {
    final Changdu home;

    HomeBookShelfFilter(Changdu owner) {
        home = owner;
    }

    @Override
    public boolean accept(BaseActivity curActivity) {
        return curActivity != null && (curActivity instanceof BookShelfActivity);
    }
}
