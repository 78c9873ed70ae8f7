/*
 * Makes a click act like the system back button by calling the activity's onBackPressed.
 */
package com.tormelin.video;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final SoundComicActivity activity;

    BackClickListener(SoundComicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
