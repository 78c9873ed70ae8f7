/*
 * Opens the private-settings screen from the popup menu, then closes the menu.
 */
package com.tormelin.mvp.personal;

import android.content.Intent;
import android.view.View;

import com.tormelin.bookshelf.usergrade.PrivateSettingActivity;

class PrivateSettingClickListener implements View.OnClickListener {

    final PersonActivity activity;

    PrivateSettingClickListener(PersonActivity activity) {

        this.activity=activity;
    }

    @Override
    public void onClick(View v) {

        Intent intent = new Intent(v.getContext(), PrivateSettingActivity.class);
        activity.startActivity(intent);
        // The menu exists whenever this runs, since this listener is only created together with it
        // in PersonActivity.
        activity.sharePopupMenu.dismiss(activity);
    }
}
