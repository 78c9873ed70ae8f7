/*
 * Prepares and starts the player of a WifiStateListener's view when run, but only if a media
 * source has been built by then.
 */
package com.tormelin.video;

class WifiConnectedTask implements Runnable {

    final WifiStateListener listener;

    WifiConnectedTask(WifiStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.playerView.mediaSource != null) {
            listener.playerView.preparePlayer();
            listener.playerView.player.setPlayWhenReady(true);
        }

    }
}
