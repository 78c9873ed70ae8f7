package com.tormelin.home;

/**
 * A second after the start: the shelf's menu badge shows the unread messages that the last run
 * left.
 */
class TipsTask implements Runnable {
    final Changdu home;

    TipsTask(Changdu owner) {
        home = owner;
    }

    @Override
    public void run() {
        if (!home.isFinishing()) {
            home.updateShelfRedDot();
        }
    }
}
