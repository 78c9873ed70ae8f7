/*
 * Matches activities whose type is text_view. NdbType1Activity uses it to find an open text viewer
 * to finish, and accept ignores the stored activity.
 */
package com.tormelin.bookread.ndb;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

class TextViewFilter implements ActivityStack.ActivityFilter {
    final NdbType1Activity activity;

    TextViewFilter(NdbType1Activity activityParam) {
        activity       = activityParam;
    }

    @Override
    public boolean accept(BaseActivity checkActivity) {
        if (BaseActivity.ActivityType.text_view.equals(checkActivity.getActivityType())) {
            return true;
        }

        return false;
    }
}
