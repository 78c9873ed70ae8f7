package com.tormelin.home;

/**
 * Changdu's state callback for its PullHelper.
 */
class PullStateCallback implements PullHelper.StateCallback {
    final Changdu home;

    PullStateCallback(Changdu owner) {
        home = owner;
    }
}
