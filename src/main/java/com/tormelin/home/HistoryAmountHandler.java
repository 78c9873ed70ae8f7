package com.tormelin.home;

import android.os.Handler;
import android.os.Message;

/**
 * The second back press within two seconds: the app closes its screens, frees its caches and
 * leaves.
 */
class HistoryAmountHandler extends Handler {
    final Changdu home;

    HistoryAmountHandler(Changdu owner) {
        home = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        home.clearCacheAndRestart();
        home.finish();
    }
}
