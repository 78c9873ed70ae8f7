package com.tormelin.share;

import android.view.View;

/**
 * Always reports platform 1, the id that buildItems labels with title_qq.
 */
class QqClickListener implements View.OnClickListener {
    final DefaultShareViewConfig outer;
    final ShareOptionCallback listener;

    QqClickListener(DefaultShareViewConfig outer, ShareOptionCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPlatformSelected(1);
    }
}
