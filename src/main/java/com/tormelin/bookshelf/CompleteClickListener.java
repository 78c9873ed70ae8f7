package com.tormelin.bookshelf;

import android.view.View;

/**
 * The "done" button of the editing shelf leaves edit mode.
 */
class CompleteClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    CompleteClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.getDelItems().clear();
        activity.exitEditMode();
        activity.updateTopBarButtons();
    }
}
