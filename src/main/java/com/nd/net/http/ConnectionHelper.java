package com.nd.net.http;

import java.net.URLConnection;

/**
 * Gives a connection that the program opens itself the settings of the engines' requests, before
 * the caller adds its own.
 */
public class ConnectionHelper {

	private static final int READ_TIMEOUT = 30000;

	/** A read timeout, so that no read waits for ever, and no cached reply. */
	public static void prepare(String url, URLConnection connection) {
		connection.setReadTimeout(READ_TIMEOUT);
		connection.setUseCaches(false);
	}
}
