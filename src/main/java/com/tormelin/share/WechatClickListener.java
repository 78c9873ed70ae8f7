/*
 * Click handler that reports the fixed platform id 3 to the callback; buildItems gives that same
 * id the socialize_wechat icon.
 */
package com.tormelin.share;

import android.view.View;

class WechatClickListener implements View.OnClickListener {
    final DefaultShareViewConfig outer;
    final ShareOptionCallback listener;

    WechatClickListener(DefaultShareViewConfig outer, ShareOptionCallback listener) {
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        listener.onPlatformSelected(3);
    }
}
