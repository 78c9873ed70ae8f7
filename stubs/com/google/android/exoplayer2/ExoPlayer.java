/*
 * Stand-in for ExoPlayer 2 (the 2.5 interface that the app's listeners implement), which no
 * registry serves in that version: only the listener interface that the app implements.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface ExoPlayer {

    /**
     * Told of the player's state: playbackState is 1 idle, 2 buffering, 3 ready, 4 ended.
     */
    interface EventListener {
        void onTimelineChanged(Timeline timeline, Object manifest);

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(boolean playWhenReady, int playbackState);

        void onPlayerError(ExoPlaybackException error);

        void onPositionDiscontinuity();
    }
}
