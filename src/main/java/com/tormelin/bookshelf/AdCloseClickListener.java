/*
 * Scrolls the activity's shelf layout to offset 100 when the clicked view is the advert close
 * button; a click on any other view id does nothing.
 */
package com.tormelin.bookshelf;

import android.view.View;

import com.tormelin.R;

/**
 * 广告关闭监听
 */

class AdCloseClickListener implements View.OnClickListener {

    final BookShelfActivity activity;

    AdCloseClickListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.advert_close) {
            activity.shelfLayout.scrollToOffset(100);
        }
    }
}
