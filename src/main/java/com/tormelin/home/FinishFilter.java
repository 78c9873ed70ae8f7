package com.tormelin.home;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * Matches a screen that runs outside the home group and is not finishing yet.
 */
class FinishFilter implements ActivityStack.ActivityFilter {
    final Changdu home;

    FinishFilter(Changdu owner) {
        home = owner;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity != null && !activity.isFinishing() && activity.getParent() != home;
    }
}
