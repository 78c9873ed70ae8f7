package com.tormelin.bookplayer;

/**
 * Play-state hooks for start, pause and stop.
 */
public interface PlaybackCallback {
    public void onPlayStart();
    public void onPlayPause();
    public void onPlayStop();
}
