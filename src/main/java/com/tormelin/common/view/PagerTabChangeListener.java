/*
 * Turns a tab selection into a page change, adding the TabIndexAdapter's tab offset when the
 * pager's adapter provides one.
 */
package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;

/**
 * 页框改变的监听
 *
 */
class PagerTabChangeListener extends TabGroup.TabChangeListener {

    final PagerTabIndicator indicator;
    //----------------------------------------------------------constructor
    PagerTabChangeListener(PagerTabIndicator target) {
        indicator = target;
    }
	//----------------------------------------------------------public method
	/*
	 * 页签发生改变时需要通知ViewPager改变当前页面
	 */
	@Override
	public void onTabChanged(TabGroup group, int index) {
		if (indicator.viewPager != null) {
            int childIndex = index;
            PagerAdapter adapter = indicator.viewPager.getAdapter();
            if (adapter != null && adapter instanceof TabIndexAdapter) {
                TabIndexAdapter tabIndexAdapter = (TabIndexAdapter)adapter;
                // Example: an offset of 1 and tab index 2 select page 3; otherwise the tab index
                // is the page.
                childIndex = index + tabIndexAdapter.getTabOffset();
            }
			// false switches pages without smooth scrolling.
			indicator.viewPager.setCurrentItem(childIndex, false);			
		}
	}
}//end class
