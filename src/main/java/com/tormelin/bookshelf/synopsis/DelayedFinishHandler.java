/*
 * Handler that closes the synopsis screen when any message arrives; SynopsisClickListener posts a
 * delayed empty message to it.
 */
package com.tormelin.bookshelf.synopsis;

import android.os.Handler;
import android.os.Message;

class DelayedFinishHandler extends Handler {

    final SynopsisClickListener clickListener;

    DelayedFinishHandler(SynopsisClickListener whos) {
        super();
        clickListener = whos;
    }

    @Override
    public void handleMessage(Message msg) {
        clickListener.activity.finish();
    }
}
