package com.tormelin.bookshelf;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed keyword, which the search (message 8 of the scroll handler, posted by the
 * search button and the keyboard's search key) reads. The shelf itself sets the box's text when it
 * shows the search panel, so typing alone starts no search.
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
        activity.searchKeyword = s.toString().trim();
    }
}
