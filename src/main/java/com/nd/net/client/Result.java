package com.nd.net.client;

import java.io.ByteArrayOutputStream;

/**
 * The body of a reply, collected as it arrives.
 */
public class Result extends ByteArrayOutputStream {

	public byte[] getData() {
		return toByteArray();
	}

	/** Replaces the body with data (none when null). */
	public void setData(byte[] data) {
		reset();
		if (data != null) {
			write(data, 0, data.length);
		}
	}
}
