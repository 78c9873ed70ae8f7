/*
 * Bound to one FavoritesActivity at construction; the TabGroup argument is ignored, and the index
 * reaches selectTab unchanged.
 */
package com.tormelin.favorite;

import com.tormelin.common.view.TabGroup;

/**
 * Passes tab changes to the activity by index.
 */
class FavoriteNavigationListener extends TabGroup.TabChangeListener {
    final FavoritesActivity activity;

    FavoriteNavigationListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(TabGroup group, int index) {
        activity.selectTab(index);
    }
}
