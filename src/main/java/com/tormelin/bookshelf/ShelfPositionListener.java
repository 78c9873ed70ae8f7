package com.tormelin.bookshelf;

import com.tormelin.common.view.BookShelfViewPager;

/**
 * While the shelf pages slide, the page dots follow the page that is mostly in view.
 */
class ShelfPositionListener implements BookShelfViewPager.OnPositionListener {
    final BookShelfActivity activity;

    ShelfPositionListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPosition(int page, float offset) {
        if (activity.shelfIndicator != null) {
            activity.shelfIndicator.setIndex(offset > 0.5f ? page + 1 : page);
        }
    }
}
