package com.tormelin.zone.style;

import android.view.View;

/**
 * The sort button of the top bar: the order flips, and so does the button's state.
 */
class SortClickListener implements View.OnClickListener {
    final BookDetailView view;

    SortClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        v.setSelected(!v.isSelected());
        view.activity.onSortToggle();
    }
}
