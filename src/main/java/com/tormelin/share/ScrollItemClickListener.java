/*
 * Forwards a tap on a row item to the callback by reading the ShareItem stored in the view's tag
 * and reporting its platformId.
 */
package com.tormelin.share;

import android.view.View;

class ScrollItemClickListener implements View.OnClickListener {
    final DefaultShareViewConfig outer;
    final ShareOptionCallback listener;

    ScrollItemClickListener(DefaultShareViewConfig outer, ShareOptionCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        ShareItem item = (ShareItem) v.getTag();
        listener.onPlatformSelected(item.platformId);
    }
}
