/*
 * Runnable that restarts the held task's marquee each time it runs, calling stopMarquee before
 * startMarquee so it always starts from stopped.
 */
package com.tormelin.zone.adapter.creator;

class DelayedRunnable implements Runnable {
    final Style63Creator.Style63ScrollView owner;
    final Style63Creator.Style63ScrollView.CommentHolder task;

    DelayedRunnable(Style63Creator.Style63ScrollView owner, Style63Creator.Style63ScrollView.CommentHolder task) {
        this.owner = owner;
        this.task = task;
    }

    @Override
    public void run() {
        task.stopMarquee();
        task.startMarquee();
    }
}
