package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;

/**
 * The avatar in the shelf's title bar opens the user drawer of the home screen.
 */
class AvatarClickListener implements View.OnClickListener {
    final BookShelfActivity activity;

    AvatarClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity parent = activity.getParent();
        if (parent instanceof Changdu) {
            ((Changdu) parent).toggleDrawer(true);
        }
    }
}
