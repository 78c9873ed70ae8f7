/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): a DataSource that reads over HTTP, and the factory
 * that makes one for each playback.
 */
package com.google.android.exoplayer2.upstream;

public interface HttpDataSource extends DataSource {

    interface Factory {
        HttpDataSource createDataSource();
    }
}
