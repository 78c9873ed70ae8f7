/*
 * Handles a tap on the book store search bar by sending a statistics event and asking the layout's
 * listener to start a search.
 */
package com.tormelin.zone;

import android.view.View;

import com.tormelin.StatisticsHelper;
import com.tormelin.util.Utils;

/**
 * 搜索条布局监听
 */	
class SearchBarClickListener implements View.OnClickListener {
	final BookStoreLayout layout;

    SearchBarClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored unless Utils.hasDebugFlags accepts this view's hash code with 1000.
        if (!Utils.hasDebugFlags(v.hashCode(), 1000)) {
            return;
        }
        if (layout.bookStoreListener != null) {
            StatisticsHelper.onEvent(v.getContext(), "30019", "书城_搜索"+"_"+"搜索框");// 添加书城search埋点
            layout.bookStoreListener.onSearchRequested();
        }
    }
}
