/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): the media's tracks that a listener is told of.
 */
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
