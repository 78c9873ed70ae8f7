/*
 * Opens SearchActivity from the book store activity when the search button is tapped, with a plain
 * intent carrying no extras or flags.
 */
package com.tormelin.zone;

import android.content.Intent;
import android.view.View;

import com.tormelin.zone.search.SearchActivity;

/**
 * 搜索按钮点击事件
 */
class SearchClickListener implements View.OnClickListener{
	final BookStoreActivity activity;

    SearchClickListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);

    }
}
