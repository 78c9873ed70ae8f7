/*
 * Accepts only the exact activity instance it was built with, compared by reference, so an
 * ActivityStack filter picks out that one screen.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class BookShelfActivityFilter implements ActivityStack.ActivityFilter {

    final BookShelfActivity activity;

    BookShelfActivityFilter(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(BaseActivity targetActivity) {
        return this.activity == targetActivity;
    }
}
