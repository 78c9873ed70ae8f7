package com.tormelin.bookshelf;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page dots of the shelf on the page shown and remembers that page.
 */
class ShelfPageChangeListener implements ViewPager.OnPageChangeListener {
    final BookShelfActivity activity;

    ShelfPageChangeListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.savedPage = position;
        if (activity.shelfIndicator != null) {
            activity.shelfIndicator.setIndex(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
