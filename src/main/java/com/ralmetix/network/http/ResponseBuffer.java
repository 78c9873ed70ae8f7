package com.ralmetix.network.http;

import java.io.ByteArrayOutputStream;

/**
 * Collects the body of one HTTP reply.
 */
public class ResponseBuffer {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean hasData;

	public synchronized void append(byte[] data, int length) {
		out.write(data, 0, length);
		hasData = true;
	}

	/**
	 * @return the body, or null when nothing was received
	 */
	public synchronized byte[] getData() {
		return hasData ? out.toByteArray() : null;
	}
}
