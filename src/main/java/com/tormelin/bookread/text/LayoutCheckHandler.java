/*
 * Handler that, on any message, starts a PositionSaveThread to save reading progress, but only
 * once textDraw exists and is ready and firstLoad is false. The message content is not read.
 */
package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class LayoutCheckHandler extends Handler {
    final TextViewerActivity activity;

    LayoutCheckHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.textDraw != null && !this.activity.firstLoad
                && this.activity.textDraw.isReady()) {
            new PositionSaveThread(this).start();
        }
    }
}
