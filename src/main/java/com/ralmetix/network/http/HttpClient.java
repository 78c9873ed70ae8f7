package com.ralmetix.network.http;

import android.content.Context;

import com.ralmetix.protocol.base.EnvConfig;
import com.ralmetix.protocol.base.RequestQueue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends the pay library's HTTP requests on background threads. Each request gets an id at once;
 * when it ends, its body is in the given buffer and RequestQueue is told the id and the error
 * code (0 on success).
 */
public class HttpClient {

	private static HttpClient instance;

	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final AtomicInteger nextId = new AtomicInteger(1);

	public static synchronized HttpClient getInstance() {
		if (instance == null) {
			instance = new HttpClient();
		}
		return instance;
	}

	public int get(String url, ResponseBuffer buffer, Map<String, String> headers,
			EnvConfig.Environment env, Context context) {
		return send(url, null, buffer, headers, env);
	}

	public int post(String url, byte[] body, ResponseBuffer buffer, Map<String, String> headers,
			EnvConfig.Environment env, Context context) {
		return send(url, body == null ? new byte[0] : body, buffer, headers, env);
	}

	private int send(final String url, final byte[] body, final ResponseBuffer buffer,
			final Map<String, String> headers, final EnvConfig.Environment env) {
		final int id = nextId.getAndIncrement();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				RequestQueue.getInstance().complete(id, execute(url, body, buffer, headers, env));
			}
		});
		return id;
	}

	/**
	 * @return 0, the HTTP status of a failed request, or -1 when it could not be sent
	 */
	static int execute(String url, byte[] body, ResponseBuffer buffer, Map<String, String> headers,
			EnvConfig.Environment env) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(env.connectTimeout);
			conn.setReadTimeout(env.readTimeout);
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (body != null) {
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(body);
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				return status;
			}
			InputStream in = conn.getInputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) > 0) {
				buffer.append(chunk, n);
			}
			in.close();
			return 0;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
