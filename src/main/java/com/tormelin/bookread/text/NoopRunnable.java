/*
 * A Runnable whose run does nothing; it only holds a reference to the dialog listener that posts
 * it.
 */
package com.tormelin.bookread.text;

class NoopRunnable implements Runnable {
    final CommentDialogListener listener;

    NoopRunnable(CommentDialogListener listener) {
        this.listener = listener;
    }

    public void run() {
    }
}
