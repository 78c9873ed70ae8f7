package com.nd.net.client;

import java.io.ByteArrayOutputStream;

/**
 * The body of a reply, collected as it arrives.
 */
public class Result extends ByteArrayOutputStream {

	public byte[] getData() {
		return toByteArray();
	}
}
