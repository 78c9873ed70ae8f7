/*
 * Switches the hosting Changdu activity to its store tab; when the activity has no parent or the
 * parent is not a Changdu, the click does nothing.
 */
package com.tormelin.bookshelf;

import android.app.Activity;
import android.view.View;

import com.tormelin.home.Changdu;

class ParentActivityClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    ParentActivityClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Activity parent = activity.getParent();
        if (parent == null || !(parent instanceof Changdu)) {
            return;
        }

        ((Changdu) parent).selectStoreTab();
    }

}
