package com.tormelin.zone.style;

import android.view.View;

/**
 * The search button of the top bar.
 */
class SearchClickListener implements View.OnClickListener {
    final BookDetailView view;

    SearchClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.activity.onSearchClick();
    }
}
