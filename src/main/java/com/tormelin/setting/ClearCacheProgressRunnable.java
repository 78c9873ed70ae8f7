/*
 * Shows one progress value on the clear-cache screen, setting the bar and a label such as "25%";
 * it is meant to be run on the UI thread.
 */
package com.tormelin.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;

class ClearCacheProgressRunnable implements Runnable {
    final ClearCacheProgressCallback owner;
    final int progress;

    ClearCacheProgressRunnable(ClearCacheProgressCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        ((ProgressBar) owner.activity.findViewById(R.id.pgb_clear)).setProgress(progress);
        ((TextView) owner.activity.findViewById(R.id.tv_clear_pg)).setText((new StringBuilder()).append(Integer.toString(progress)).append("%").toString());
    }
}
