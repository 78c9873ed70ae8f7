/*
 * Activity-stack filter that accepts only text_view activities. The chapter list uses it to find
 * an open text reader and close it.
 */
package com.tormelin.bookread.umd;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewActivityFilter implements ActivityStack.ActivityFilter {
    final UMDContents contents;

    TextViewActivityFilter(UMDContents contents) {
        this.contents = contents;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        if (BaseActivity.ActivityType.text_view.equals(activity.getActivityType()))
            return true;
        return false;
    }
}
