package com.tormelin.share;

import android.view.View;

/**
 * Always reports platform 2, the id that buildItems labels with title_sina.
 */
class WeiboClickListener implements View.OnClickListener {
    final DefaultShareViewConfig outer;
    final ShareOptionCallback listener;

    WeiboClickListener(DefaultShareViewConfig outer, ShareOptionCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPlatformSelected(2);
    }
}
