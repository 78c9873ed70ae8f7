package com.tormelin.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Searches the shelf as the keyword is typed; an emptied box shows the whole shelf again.
 */
class SearchTextWatcher implements TextWatcher {
    final BookShelfActivity activity;

    SearchTextWatcher(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        activity.searchKeyword = keyword;
        if (keyword.length() > 0) {
            activity.searchBooks(keyword);
        } else if (activity.isSearching) {
            activity.setSearching(false);
            activity.refreshShelf(true);
        }
    }
}
