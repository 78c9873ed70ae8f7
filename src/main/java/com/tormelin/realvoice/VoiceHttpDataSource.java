package com.tormelin.realvoice;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a voice file over HTTP for the player: open() connects (following redirects, across
 * http and https when allowed), read() reads the body, close() disconnects.
 */
public class VoiceHttpDataSource implements HttpDataSource {
	private static final int MAX_REDIRECTS = 5;

	private final String userAgent;
	/** The content type that the reply must start with; null takes any. */
	private final String contentTypePrefix;
	private final TransferListener<? super DataSource> listener;
	private final int connectTimeoutMs;
	private final int readTimeoutMs;
	private final boolean allowCrossProtocolRedirects;

	private HttpURLConnection connection;
	private InputStream input;
	private Uri uri;

	public VoiceHttpDataSource(String userAgent, String contentTypePrefix, TransferListener<? super DataSource> listener,
			int connectTimeoutMs, int readTimeoutMs, boolean allowCrossProtocolRedirects) {
		this.userAgent = userAgent;
		this.contentTypePrefix = contentTypePrefix;
		this.listener = listener;
		this.connectTimeoutMs = connectTimeoutMs;
		this.readTimeoutMs = readTimeoutMs;
		this.allowCrossProtocolRedirects = allowCrossProtocolRedirects;
	}

	/** Connects to uri from byte position on; returns the bytes to come, or -1 when not known. */
	public long open(Uri uri, long position) throws IOException {
		this.uri = uri;
		URL url = new URL(uri.toString());
		for (int redirects = 0; ; redirects++) {
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(connectTimeoutMs);
			connection.setReadTimeout(readTimeoutMs);
			connection.setInstanceFollowRedirects(false);
			connection.setRequestProperty("User-Agent", userAgent);
			if (position > 0) {
				connection.setRequestProperty("Range", "bytes=" + position + "-");
			}
			int code = connection.getResponseCode();
			if (code < 300 || code > 308 || code == 304) {
				if (code < 200 || code > 299) {
					close();
					throw new IOException("Response code: " + code);
				}
				break;
			}
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			if (location == null || redirects >= MAX_REDIRECTS) {
				throw new IOException("Bad redirect to " + location);
			}
			URL next = new URL(url, location);
			if (!allowCrossProtocolRedirects && !next.getProtocol().equals(url.getProtocol())) {
				throw new IOException("Redirect across protocols to " + next);
			}
			url = next;
		}
		String type = connection.getContentType();
		if (contentTypePrefix != null && (type == null || !type.startsWith(contentTypePrefix))) {
			close();
			throw new IOException("Content type: " + type);
		}
		input = connection.getInputStream();
		long length = connection.getContentLength();
		if (position > 0 && connection.getResponseCode() == 200) {
			skipFully(position);
			if (length >= 0) {
				length = Math.max(0, length - position);
			}
		}
		return length < 0 ? -1 : length;
	}

	private void skipFully(long count) throws IOException {
		while (count > 0) {
			long skipped = input.skip(count);
			if (skipped <= 0) {
				if (input.read() < 0) {
					throw new IOException("End of stream before position");
				}
				skipped = 1;
			}
			count -= skipped;
		}
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		return input == null ? -1 : input.read(buffer, offset, length);
	}

	public Uri getUri() {
		return uri;
	}

	public void close() {
		try {
			if (input != null) {
				input.close();
			}
		} catch (IOException e) {
			// the connection goes below anyway
		}
		input = null;
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}
}
