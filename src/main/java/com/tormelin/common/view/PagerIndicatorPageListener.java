/*
 * Relays ViewPager page events to the indicator's own pageChangeListener and keeps the indicator's
 * selected tab in step with the shown page. Page positions are first converted to tab indexes when
 * the pager's adapter is a TabIndexAdapter; PagerTabChangeListener covers the opposite direction,
 * from tab to page.
 */
package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * 接收ViewPager页面变换的监听器
 *
 */
class PagerIndicatorPageListener implements ViewPager.OnPageChangeListener {

    final PagerTabIndicator indicator;
    //----------------------------------------------------------constructor
    PagerIndicatorPageListener(PagerTabIndicator target) {
        indicator = target;
    }
    //----------------------------------------------------------private method
    /**
     * 位置映射
     *
     * @param position   当前的外部位置
     * @return           实际的内部下标
     */
    private int mapPosition(int position) {
        // The adapter is looked up on each call, so a swapped adapter is taken into account;
        // without a pager or a TabIndexAdapter the page position is used as the tab index.
        if (indicator.viewPager != null) {
            PagerAdapter adapter = indicator.viewPager.getAdapter();
            if (adapter != null && adapter instanceof TabIndexAdapter) {
                TabIndexAdapter tabIndexAdapter = (TabIndexAdapter)adapter;
                position = tabIndexAdapter.getTabIndex(position);
            }
        }
        return position;
    }
	//----------------------------------------------------------public method
    /*
     * 当页面被滚动时需要通知监听器 
     */
	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageScrolled(mapPosition(position), positionOffset, positionOffsetPixels);
        }
	}
    /*
     * ViewPager滚动状态变化的通知处理
     */
	@Override
	public void onPageScrollStateChanged(int state) {
        if (indicator.pageChangeListener != null) {
            // State carries no position, so it is passed on unmapped.
            indicator.pageChangeListener.onPageScrollStateChanged(state);
        }
	}
    /*
     * 当页面发生变化时需要通知监听器
     */
	@Override
	public void onPageSelected(int position) {
        int tabIndex = mapPosition(position);
        if (indicator.pageChangeListener != null) {
            indicator.pageChangeListener.onPageSelected(tabIndex);
        }
		// Runs even when no pageChangeListener is set, so the indicator follows swipes regardless.
		indicator.setSelectedTabIndex(tabIndex, false, false);
	}	
}//end class
