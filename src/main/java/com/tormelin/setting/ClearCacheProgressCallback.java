/*
 * Progress listener for cache deletion. Each cleaned file's size is added to the static
 * ClearCacheActivity.clearedSize, and the resulting percentage is posted to the UI thread.
 * Finishing closes the activity.
 */
package com.tormelin.setting;

import com.tormelin.util.file.FileBytes;

class ClearCacheProgressCallback implements FileBytes.FileCleanListener {
    final ClearCacheActivity activity;

    ClearCacheProgressCallback(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCleanFinished() {
        activity.finish();
    }

    @Override
    public void onCleanStarted() {
    }

    @Override
    public void onFileCleaned(String path, long size) {
        ClearCacheActivity.clearedSize = ClearCacheActivity.clearedSize + size;
        int percent;
        // A total of 0 shows 100 and avoids dividing by zero. Otherwise, 300 cleared of 1200 gives
        // 30000 / 1200 = 25.
        if (ClearCacheActivity.totalSize == 0L)
            percent = 100;
        else
            percent = (int) ((100L * ClearCacheActivity.clearedSize) / ClearCacheActivity.totalSize);
        // Capped so that more cleared bytes than the total still show 100.
        if (percent >= 100)
            percent = 100;
        activity.runOnUiThread(new ClearCacheProgressRunnable(this, percent));
    }
}
