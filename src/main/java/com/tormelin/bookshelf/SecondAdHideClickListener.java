/*
 * Hides the ad panel and the shelf ad view by setting both to GONE, then calls
 * Changdu.setTabVisibility with the activity and 0, whatever view was clicked.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.home.Changdu;

class SecondAdHideClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    SecondAdHideClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(activity, 0);
    }

}
