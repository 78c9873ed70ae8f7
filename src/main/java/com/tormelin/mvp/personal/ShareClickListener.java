/*
 * Opens the personal share screen when the share entry of the popup menu is clicked.
 */
package com.tormelin.mvp.personal;

import android.view.View;

import com.tormelin.bookshelf.usergrade.PersonalShareActivity;

class ShareClickListener implements View.OnClickListener {

    final PersonActivity activity;
    ShareClickListener(PersonActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        PersonalShareActivity.start(activity);
    }

}
