/*
 * Starts the personal share screen from the profile activity on any tap; the tapped view is
 * ignored.
 */
package com.tormelin.mvp.personal;

import android.view.View;

import com.tormelin.bookshelf.usergrade.PersonalShareActivity;

class SharePersonClickListener implements View.OnClickListener {
    final PersonActivity activity;

    SharePersonClickListener(PersonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        PersonalShareActivity.start(activity);
    }
}
