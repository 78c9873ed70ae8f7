/*
 * Answers a layout's search request by opening SearchItems from the book store activity with a
 * null bundle.
 */
package com.tormelin.zone;

import com.tormelin.zone.search.SearchItems;

/**
 * 页面布局默认监听对象
 */
class LayoutSearchListener implements BookStoreLayout.StoreLayoutListener {
	final BookStoreActivity activity;
    LayoutSearchListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSearchRequested() {
        SearchItems.open(activity, null);
    }
}
