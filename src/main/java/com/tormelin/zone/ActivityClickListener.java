/*
 * Forwards every click on its view to the book store activity's handleActivityClick, whichever
 * view was clicked.
 */
package com.tormelin.zone;

import android.view.View;

class ActivityClickListener implements View.OnClickListener{
	
	final BookStoreActivity activity;

    ActivityClickListener(BookStoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.handleActivityClick();

    }
}
