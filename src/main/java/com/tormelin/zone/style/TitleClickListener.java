package com.tormelin.zone.style;

import android.view.View;

/**
 * A click on the top bar or its title: the list goes back to its top.
 */
class TitleClickListener implements View.OnClickListener {
    final BookDetailView view;

    TitleClickListener(BookDetailView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.styleLayout != null && view.styleLayout.getListView() != null) {
            view.styleLayout.getListView().setSelection(0);
        }
    }
}
