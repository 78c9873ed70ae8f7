/*
 * Hides both the ad panel and the shelf ad view by setting them to GONE, then calls
 * Changdu.setTabVisibility with the activity and 0.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;
import com.tormelin.home.Changdu;

class AdHideClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    AdHideClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.findViewById(R.id.ad_panel).setVisibility(View.GONE);
        activity.findViewById(R.id.shelf_ad_view).setVisibility(View.GONE);
        Changdu.setTabVisibility(activity, 0);
    }

}
