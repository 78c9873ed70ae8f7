/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): the tracks chosen to play, that a listener is told of.
 */
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {
}
