package com.tormelin.bookread.text;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler {
    final TextViewerActivity activity;

    RefreshHandler(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activity.textDraw != null
                && this.activity.textDraw.getPageView() != null) {
            this.activity.textDraw.getPageView().refresh();
        }
        // chapterChanging is set before applySettings, so later messages skip it until the flag is
        // cleared elsewhere.
        if (!this.activity.chapterChanging) {
            this.activity.chapterChanging = true;
            this.activity.applySettings();
        }
    }
}
