/*
 * Handles every message the same way, whatever its code. It refreshes the activity with result 2,
 * then hides the waiting indicator and clears isLoading when a load is running and no exit is
 * pending.
 */
package com.tormelin.zone.novelzone;

import android.os.Handler;
import android.os.Message;

class ChapterUpdateHandler extends Handler {
        final ROChapterActivity activity;

        ChapterUpdateHandler(ROChapterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            activity.refreshAfterResult(2);

            if (activity.isLoading && !activity.pendingExit) {
                activity.hideWaiting();
                activity.isLoading = false;
            }

            // pendingExit suppresses hiding for one message only, since it is reset each time.
            activity.pendingExit = false;
        }
    }
