/*
 * Reloads the activity's purchased chapter ids and then sends message 0 to chapterHandler if one
 * is set. An exception from either step is logged, and the message is skipped.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.changdulib.Logger;

class ChapterReloadRunnable implements Runnable {
        final ROChapterActivity activity;

        ChapterReloadRunnable(ROChapterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            try {
                activity.loadPurchasedIds();
                if (activity.chapterHandler != null) {
                    activity.chapterHandler.sendEmptyMessage(0);
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }
