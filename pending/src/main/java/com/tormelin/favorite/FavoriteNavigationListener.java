package com.tormelin.favorite;

import com.tormelin.zone.adapter.creator.widget.NavigationView;

/**
 * Passes tab changes to the activity by index; the tab text is not used.
 */
class FavoriteNavigationListener implements NavigationView.OnTabChangeListener {
    final FavoritesActivity activity;

    FavoriteNavigationListener(FavoritesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabChanged(int index, String text) {
        activity.selectTab(index);
    }
}
