package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

/**
 * Registered on each new pager. For a PagerFormCreator page changes trigger no action; for a
 * BannerItemCreator the current page is saved.
 */
class PagerChangeListener implements PagerLayout.OnPagerChangedListener {
    final PagerFormCreator outer;
    final BannerItemCreator owner;

    PagerChangeListener(PagerFormCreator outer) {
        this.outer = outer;
        this.owner = null;
    }

    PagerChangeListener(BannerItemCreator owner) {
        this.outer = null;
        this.owner = owner;
    }

    @Override
    public void onPagerChanged(int position) {
        // 翻页时不做处理
        if (owner != null) {
            // Saves the current page, so the next new pager for this form starts on it.
            owner.formChild.portalForm.index = position;
        }
    }
}
