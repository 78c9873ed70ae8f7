package com.tormelin.zone.style;

import android.view.View;

/**
 * The back button of the detail view's top bar: the screen closes.
 */
class BackClickListener implements View.OnClickListener {
    final BookDetailView view;

    BackClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.activity.onCloseClick();
    }
}
