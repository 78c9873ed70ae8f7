package com.tormelin.bookshelf;

import android.support.v4.view.ViewPager;

/**
 * Keeps the dots under the shelf's advert pager on the advert shown; the pager repeats the
 * adverts, so the page is taken modulo their count.
 */
class AdvertPageChangeListener implements ViewPager.OnPageChangeListener {
    final BookShelfActivity activity;

    AdvertPageChangeListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        int count = activity.advertItems == null ? 0 : activity.advertItems.size();
        if (count > 0 && activity.advertIndicator != null) {
            activity.advertIndicator.setIndex(position % count);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
