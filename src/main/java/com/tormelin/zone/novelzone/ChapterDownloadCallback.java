/*
 * When a batch purchase finishes, it posts message 4300 to the owning ChapterMessageHandler and
 * then hides the activity's waiting indicator.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.zone.chapterdownload.BatchPurchase;

class ChapterDownloadCallback implements BatchPurchase.OnFinishCallback {
        final ChapterMessageHandler owner;

        ChapterDownloadCallback(ChapterMessageHandler owner) {
            this.owner = owner;
        }

        @Override
        public void onFinish() {
            owner.sendEmptyMessage(4300);
            owner.activity.hideWaiting();
        }
    }
