/*
 * Hides the player view's loading spinner; PlayerEventListener queues it 500 ms after the player
 * reports ready.
 */
package com.tormelin.video;

class ResumePlayTask implements Runnable {

    final PlayerEventListener listener;

    ResumePlayTask(PlayerEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.playerView.hideLoading();
    }
}
