package com.tormelin.zone.style;

import android.view.View;

/**
 * The collect button that immersive mode puts on the top bar.
 */
class DeviceIdUtil implements View.OnClickListener {
    final BookDetailView view;

    DeviceIdUtil(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.activity.onFavoriteClick();
    }
}
