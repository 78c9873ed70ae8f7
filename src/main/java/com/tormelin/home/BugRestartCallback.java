package com.tormelin.home;

import com.tormelin.bugs.BugReporter;

/**
 * After a reported fault the home screen frees its caches and starts over (MSG_RESTART).
 */
class BugRestartCallback implements BugReporter.Callback {
    final Changdu home;

    BugRestartCallback(Changdu owner) {
        home = owner;
    }

    @Override
    public void onReport() {
        home.msgHandler.sendEmptyMessage(1104);
    }
}
