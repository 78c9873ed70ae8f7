package com.nd.net.http;

import android.content.Context;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;

/**
 * Runs the requests of the ad clients through Transfer: into a file or a ResponseData, telling a
 * TransferHandler. The settings apply to the requests started after they are set.
 */
public class TransferManager {

	private static TransferManager instance;

	private long status;
	private int connectTimeout = 30000;
	private int readTimeout = 30000;

	public static synchronized TransferManager getInstance() {
		if (instance == null) {
			instance = new TransferManager();
		}
		return instance;
	}

	/** The byte that the next request's body starts from, as the client keeps it; 0 is all of it. */
	public void setStatus(long status) {
		this.status = status;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/** Sends body (GET when null) and saves the reply at path. */
	public int request(String url, byte[] body, String path, HashMap headers, TransferHandler handler, Context context) {
		Transfer t = handler.transfer(url, body, headers);
		t.file = new File(path);
		t.startPosition = Math.min(status, t.file.length());
		return start(t);
	}

	/** Sends body (GET when null); the reply goes into data. */
	public int request(String url, byte[] body, ResponseData data, HashMap headers, TransferHandler handler, Context context) {
		Transfer t = handler.transfer(url, body, headers);
		t.buffer = data;
		t.startPosition = status;
		return start(t);
	}

	/** Sends the text body (GET when null); the reply goes into data. */
	public int request(String url, String body, ResponseData data, HashMap headers, TransferHandler handler, Context context) {
		return request(url, body == null ? null : body.getBytes(Charset.forName("UTF-8")), data, headers, handler, context);
	}

	private int start(Transfer t) {
		t.connectTimeout = connectTimeout;
		t.readTimeout = readTimeout;
		return t.start();
	}
}
