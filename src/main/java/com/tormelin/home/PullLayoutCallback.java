package com.tormelin.home;

/**
 * Changdu's layout callback for its PullHelper.
 */
class PullLayoutCallback implements PullHelper.LayoutCallback {
    final Changdu home;

    PullLayoutCallback(Changdu owner) {
        home = owner;
    }
}
