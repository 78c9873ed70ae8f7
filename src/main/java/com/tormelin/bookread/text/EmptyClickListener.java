/*
 * Click listener that keeps a reference to its HastenActivity and does nothing when clicked.
 */
package com.tormelin.bookread.text;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final HastenActivity activity;

    EmptyClickListener(HastenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

    }
}
