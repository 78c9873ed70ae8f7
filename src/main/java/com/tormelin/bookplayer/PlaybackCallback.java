package com.tormelin.bookplayer;

/**
 * Play-state hooks for start, pause and stop, and for an engine that starts up (state changed) and
 * waits for its first sound.
 */
public interface PlaybackCallback {
    public void onPlayStart();
    public void onPlayPause();
    public void onPlayStop();
    public void onStateChanged();
    public void onWaitStart();
    public void onWaitEnd();
}
