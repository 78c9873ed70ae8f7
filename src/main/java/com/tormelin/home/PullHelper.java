package com.tormelin.home;

/**
 * The helper that Changdu keeps for its pull state: it tells the floating views whether they may
 * show, retries after a failed config request and is released with the screen. This version of the
 * home screen creates none, so the field stays null and only these members are called.
 */
interface PullHelper extends HomeState {

    void setRetry(boolean retry);

    void release();

    /** Told when the pulled layout changes. */
    interface LayoutCallback {
    }

    /** Told when the pull state changes. */
    interface StateCallback {
    }
}
