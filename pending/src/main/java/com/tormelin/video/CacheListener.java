/*
 * Receives cache read events from CacheDataSource for a CustomExoPlayerView; the callback body is
 * empty, so cache reads trigger nothing.
 */
package com.tormelin.video;

import com.google.android.exoplayer2.upstream.cache.CacheDataSource;

class CacheListener implements CacheDataSource.EventListener {

    final CustomExoPlayerView playerView;

    CacheListener(CustomExoPlayerView view) {
        this.playerView = view;
    }

    @Override
    public void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead) {
    }
}
