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
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {

        // The page being left is looked up through currentIndex, so it must be hidden before
        // currentIndex is overwritten below. The new page is shown afterwards.
        if (activity.viewPager != null && activity.viewPager.getAdapter() != null) {
            
            View child = (View)activity.viewPager.getChildAt(activity.currentIndex);
            if (child != null && child instanceof BookStoreLayout) {
                BookStoreLayout oldlayout = (BookStoreLayout) child;
                PageVisibilityHelper.onPageHidden(oldlayout);
            }
            
            View child2 = (View)activity.viewPager.getChildAt(arg0);
            if (child2 != null && child2 instanceof BookStoreLayout) {
                BookStoreLayout newLayout = (BookStoreLayout) child2;
                PageVisibilityHelper.onPageShown(newLayout);
            }
     
        }

        // The static and instance indexes both take the new position. The event id is "3300"
        // followed by the position; for example, position 2 gives "33002".
        BookStoreActivity.sSelectedIndex = arg0;
        activity.currentIndex = arg0;
        StatisticsHelper.onEvent(activity,"3300"+arg0,"书城_顶部标签"+"_"+arg0);
    }
}
