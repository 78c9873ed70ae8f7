package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

/**
 * Registered on each new pager. Page changes trigger no action.
 */
class PagerChangeListener implements PagerLayout.OnPagerChangedListener {
    final PagerFormCreator outer;

    PagerChangeListener(PagerFormCreator outer) {
        this.outer = outer;
    }

    @Override
    public void onPagerChanged(int position) {
        // 翻页时不做处理
    }
}
