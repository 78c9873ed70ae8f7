/*
 * Stand-in for ExoPlayer 2 (see ExoPlayer): a playback failure, with the source's IOException
 * where loading failed.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public final class ExoPlaybackException extends Exception {
    private final IOException sourceException;

    public ExoPlaybackException(String message, IOException sourceException) {
        super(message, sourceException);
        this.sourceException = sourceException;
    }

    public IOException getSourceException() {
        return sourceException;
    }
}
