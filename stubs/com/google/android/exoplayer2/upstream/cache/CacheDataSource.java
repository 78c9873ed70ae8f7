/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): a DataSource that reads through a cache; only its
 * listener, told how many bytes came from the cache.
 */
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSource {

    public interface EventListener {
        void onCachedBytesRead(long cacheSizeBytes, long cachedBytesRead);
    }
}
