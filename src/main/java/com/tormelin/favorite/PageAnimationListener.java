package com.tormelin.favorite;

import com.tormelin.BaseActivity;
import com.tormelin.common.ActivityStack;

/**
 * Finds the text reader that is already open, so that it closes before a bookmark opens a new
 * one.
 */
class PageAnimationListener implements ActivityStack.ActivityFilter {
    final FavoriteBaseActivity host;

    PageAnimationListener(FavoriteBaseActivity host) {
        this.host = host;
    }

    @Override
    public boolean accept(BaseActivity activity) {
        return activity.getActivityType() == BaseActivity.ActivityType.text_view;
    }
}
