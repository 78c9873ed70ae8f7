package com.tormelin.home;

/**
 * The delayed start work: once the home screen has settled, the stored user's messages are
 * checked.
 */
class DelayedStartTask implements Runnable {
    final Changdu home;

    DelayedStartTask(Changdu owner) {
        home = owner;
    }

    @Override
    public void run() {
        if (!home.isFinishing()) {
            home.checkUserMessages();
        }
    }
}
