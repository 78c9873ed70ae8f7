package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.util.Utils;

/**
 * The back button of the top bar once the layout mode is applied: the keyboard goes, then the
 * screen closes.
 */
class ImmersiveBackClickListener implements View.OnClickListener {
    final BookDetailView view;

    ImmersiveBackClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.hideSmiley();
        Utils.hideSoftInput(view.activity);
        view.activity.onCloseClick();
    }
}
