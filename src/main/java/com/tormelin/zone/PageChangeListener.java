/*
 * Reacts to page selection in the book store pager: it tells PageVisibilityHelper that the
 * previous page was hidden and the new one shown, then records the new index on the activity and
 * sends a statistics event.
 */
package com.tormelin.zone;

import android.view.View;

import android.support.v4.view.ViewPager;

import com.tormelin.StatisticsHelper;
import com.tormelin.common.view.PageVisibilityHelper;

/**
 * viewpager滑动事件监听对象
 */	
class PageChangeListener implements ViewPager.OnPageChangeListener {
	final BookStoreActivity activity;

    PageChangeListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // The old page is found from activity.currentIndex before that field is overwritten below,
        // so the hide must run first.
        if (activity.viewPager != null && activity.viewPager.getAdapter() != null) {
            
            View child = pageOf(activity.currentIndex);
            if (child != null && child instanceof BookStoreLayout) {
                BookStoreLayout oldlayout = (BookStoreLayout) child;
                PageVisibilityHelper.onPageHidden(oldlayout);
            }
            
            View newChild = pageOf(position);
            if (newChild != null && newChild instanceof BookStoreLayout) {
                BookStoreLayout newLayout = (BookStoreLayout) newChild;
                PageVisibilityHelper.onPageShown(newLayout);
            }
     
        }

        // Both the static sSelectedIndex and currentIndex are updated even when the pager or its
        // adapter is missing.
        BookStoreActivity.sSelectedIndex = position;
        activity.currentIndex = position;
        // The event id is "3300" followed by the position, so position 2 gives "33002".
        StatisticsHelper.onEvent(activity,"3300"+position,"书城_顶部标签"+"_"+position);
    }

    /**
     * The pager's page of a tab index. The pager keeps its pages in the order it added them, not by
     * tab, so the page is found by its tab id (its index).
     */
    private View pageOf(int tabIndex) {
        // Callers check viewPager first; a tab with no attached child gives null, and the first
        // child with that tab id wins.
        for (int i = 0; i < activity.viewPager.getChildCount(); i++) {
            View child = activity.viewPager.getChildAt(i);
            if (child instanceof BookStoreLayout && ((BookStoreLayout) child).getTabId() == tabIndex) {
                return child;
            }
        }
        return null;
    }
}
