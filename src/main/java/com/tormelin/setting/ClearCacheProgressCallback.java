package com.tormelin.setting;

import com.tormelin.util.file.FileBytes;

class ClearCacheProgressCallback implements FileBytes.FileCleanListener {
    final ClearCacheActivity activity;

    ClearCacheProgressCallback(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCleanFinished() {
        // The screen closes when clearing finishes.
        activity.finish();
    }

    @Override
    public void onCleanStarted() {
    }

    @Override
    public void onFileCleaned(String s, long l) {
        // Percent cleared, capped at 100, and 100 when totalSize is 0. Example: 300 of 1200 bytes
        // gives 25.
        ClearCacheActivity.clearedSize = ClearCacheActivity.clearedSize + l;
        int i;
        if (ClearCacheActivity.totalSize == 0L)
            i = 100;
        else
            i = (int) ((100L * ClearCacheActivity.clearedSize) / ClearCacheActivity.totalSize);
        if (i >= 100)
            i = 100;
        // This runs on the clearing thread, so the view update is posted to the UI thread.
        activity.runOnUiThread(new ClearCacheProgressRunnable(this, i));
    }
}
