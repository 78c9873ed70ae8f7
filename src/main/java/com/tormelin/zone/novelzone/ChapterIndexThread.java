/*
 * Runs the activity's handleChapterClick for one chapter index on a new thread rather than the
 * caller's.
 */
package com.tormelin.zone.novelzone;

class ChapterIndexThread extends Thread {
    final ROChapterActivity activity;
    final int index;

    ChapterIndexThread(ROChapterActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override // java.lang.Thread, java.lang.Runnable
    public void run() {
        this.activity.handleChapterClick(this.index);
    }
}
