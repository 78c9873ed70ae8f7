/*
 * Writes a stored title into a ControllerHolder's title view when run, so the update can be queued
 * on a view as a Runnable.
 */
package com.tormelin.video;

class TitleUpdateTask implements Runnable {
    final CustomExoPlayerView.ControllerHolder holder;
    final String title;

    TitleUpdateTask(CustomExoPlayerView.ControllerHolder holder, String title) {
        this.holder = holder;
        this.title = title;
    }

    @Override
    public void run() {
        this.holder.titleView.setText(title);
    }
}
