/*
 * Accepts only non-null BookShelfActivity instances, so ActivityStack queries using it pick out
 * bookshelf screens.
 */
package com.tormelin.bookshelf;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

final class BookShelfActivityFilter2 implements
        ActivityStack.ActivityFilter {
    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && activity instanceof BookShelfActivity;
    }
}
