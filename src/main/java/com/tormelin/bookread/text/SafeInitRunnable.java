/*
 * Opens the activity's chapter list when run, catching and printing any exception so that a
 * failure there does not leave run.
 */
package com.tormelin.bookread.text;

class SafeInitRunnable implements Runnable {
    private TextViewerActivity activity;

    public SafeInitRunnable(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.openChapterList();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
