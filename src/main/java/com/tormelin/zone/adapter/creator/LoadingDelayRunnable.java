package com.tormelin.zone.adapter.creator;

/**
 * Runs just after a caption's loading view shows: the list lays its rows out again, so the row
 * grows by the loading view's height.
 */
class LoadingDelayRunnable implements Runnable {
    final CommentCaptionCreator owner;

    LoadingDelayRunnable(CommentCaptionCreator owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listView != null) {
            owner.listView.requestLayout();
        }
    }
}
