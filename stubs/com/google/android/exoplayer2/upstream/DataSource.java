/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): a source that media data is read from.
 */
package com.google.android.exoplayer2.upstream;

public interface DataSource {
}
