package com.tormelin.realvoice;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * An {@link HttpDataSource.Factory} that produces {@link VoiceHttpDataSource} instances.
 * <p>
 * By default cross-protocol redirects are allowed. Call
 * {@link #VoiceHttpDataSourceFactory(String, TransferListener, int, int, boolean)} to override this
 * behavior.
 */
public final class VoiceHttpDataSourceFactory implements HttpDataSource.Factory {

    /**
     * All settings are fixed at construction and shared by every data source this factory creates.
     */
    private final String userAgent;
    private final TransferListener<? super DataSource> transferListener;
    private final int connectTimeoutMs;
    private final int readTimeoutMs;

    private final boolean allowCrossProtocolRedirects;

    /**
     * @param userAgent The User-Agent string that should be used.
     */
    public VoiceHttpDataSourceFactory(String userAgent) {
        this(userAgent, null);
    }

    /**
     * @param userAgent The User-Agent string that should be used.
     * @param listener  An optional listener.
     */
    public VoiceHttpDataSourceFactory(String userAgent, TransferListener<? super DataSource> listener) {
        // Defaults are an 8000 ms connect timeout, an 8000 ms read timeout, and cross-protocol
        // redirects allowed.
        this(userAgent, listener, 8000, 8000, true);
    }

    /**
     * @param userAgent                     The User-Agent string that should be used.
     * @param listener                      An optional listener.
     * @param connectTimeoutMs              The connection timeout, in milliseconds.
     * @param readTimeoutMs                 The read timeout, in milliseconds.
     * @param allowCrossProtocolRedirects   Whether cross-protocol redirects (i.e. redirects from HTTP
     *                                      to HTTPS and vice versa) are enabled.
     */
    public VoiceHttpDataSourceFactory(String userAgent,
                                      TransferListener<? super DataSource> listener, int connectTimeoutMs,
                                      int readTimeoutMs, boolean allowCrossProtocolRedirects) {
        this.userAgent = userAgent;
        this.transferListener = listener;
        this.connectTimeoutMs = connectTimeoutMs;
        this.readTimeoutMs = readTimeoutMs;
        this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
    }

    /**
     * Creates {@link VoiceHttpDataSource} instances for playbacks of regular audio and video.
     */

    @Override
    public VoiceHttpDataSource createDataSource() {
        // Each call returns a new instance. The second constructor argument (a content type to
        // insist on) is always null here.
        return new VoiceHttpDataSource(userAgent, null, transferListener,
                connectTimeoutMs, readTimeoutMs, allowCrossProtocolRedirects);
    }
}
