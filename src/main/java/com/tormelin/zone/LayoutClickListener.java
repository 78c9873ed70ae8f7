/*
 * Click listener holding a book store layout; its onClick does nothing.
 */
package com.tormelin.zone;

import android.view.View;

class LayoutClickListener implements View.OnClickListener {
    final BookStoreLayout layout;

    LayoutClickListener(BookStoreLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {

    }
}
