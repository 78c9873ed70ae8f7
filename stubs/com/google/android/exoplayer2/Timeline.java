/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): the media's structure that a listener is told of.
 */
package com.google.android.exoplayer2;

public class Timeline {
}
