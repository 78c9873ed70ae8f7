/*
 * Opens the book store search screen through SearchItems for a keyword delivered by a search
 * ndaction.
 */
package com.tormelin.zone;

import android.os.Bundle;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.zone.ndaction.SearchBookNdAction;
import com.tormelin.zone.search.SearchItems;

/**
 * 处理ndaction搜索动作的回调
 */
class KeywordSearchListener implements SearchBookNdAction.KeywordListener {
	final BookStoreActivity activity;

    KeywordSearchListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyword(String keyword) {

        // A null or empty keyword opens nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putString("keyword",
                AppConfig2.flagBf ? BookStoreActivity.keywordConverter.convert(keyword) : keyword);
        SearchItems.open(activity, bundle);
    }
}
