package com.tormelin.zone.adapter.creator;

import com.tormelin.common.view.PagerLayout;

class PagerChangeListener implements PagerLayout.OnPagerChangedListener {
    final BannerItemCreator owner;

    PagerChangeListener(BannerItemCreator owner) {
        this.owner = owner;
    }

    @Override
    public void onPagerChanged(int position) {

        // Saves the current page, so the next new pager for this form starts on it.
        owner.formChild.portalForm.index = position;
    }

}
