package com.tormelin.zone.style;

import android.view.View;

/**
 * The share button of the top bar.
 */
class ShareClickListener implements View.OnClickListener {
    final BookDetailView view;

    ShareClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.activity.onShareClick();
    }
}
