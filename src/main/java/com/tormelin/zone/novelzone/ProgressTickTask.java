/*
 * Timer task that posts message 1 to the activity's page handler on each run, on the Timer's
 * thread, and skips the post while that handler is null.
 */
package com.tormelin.zone.novelzone;

import java.util.TimerTask;

    class ProgressTickTask extends TimerTask {
        final ROChapterActivity activity;

        ProgressTickTask(ROChapterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (activity.pageHandler != null) {
                activity.pageHandler.sendEmptyMessage(1);
            }
        }
    }
