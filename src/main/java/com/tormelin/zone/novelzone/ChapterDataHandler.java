/*
 * Handler that reacts only to message code 2 by asking the activity's chapter loader to refresh
 * its gift-pay state; the message is ignored while no loader is set.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;

class ChapterDataHandler extends Handler {
        final ROChapterActivity activity;

        ChapterDataHandler(ROChapterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2 && activity.chapterLoader != null) {
                activity.chapterLoader.refreshGiftPay();
            }
        }
    }
