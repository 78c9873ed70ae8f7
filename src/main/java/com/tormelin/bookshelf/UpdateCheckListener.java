package com.tormelin.bookshelf;

import com.tormelin.zone.ChapterUpdateChecker;

/**
 * When the check for new chapters of the online books is done, the shelf shows the counts.
 */
class UpdateCheckListener implements ChapterUpdateChecker.UpdateCallback {
    final BookShelfActivity activity;

    UpdateCheckListener(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUpdated() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.refreshUpdateCounts();
            }
        });
    }
}
