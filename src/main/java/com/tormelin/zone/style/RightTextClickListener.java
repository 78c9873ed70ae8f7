package com.tormelin.zone.style;

import android.view.View;

/**
 * The text button on the right of the top bar (setupRightView).
 */
class RightTextClickListener implements View.OnClickListener {
    final BookDetailView view;

    RightTextClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.activity.onLoginClick();
    }
}
