package com.ralmetix;

import com.ralmetix.protocol.base.CommonConfig;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A pay server on this machine for the tests: the init GET answers the channel configuration,
 * each posted request answers the reply set for its CommandID, or HTTP 500 when none is set. The
 * app is pointed at it as its online config does.
 */
public class TestPayServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private final HttpServer server;
	public volatile String config = "";
	public final Map<Integer, byte[]> replies = new ConcurrentHashMap<Integer, byte[]>();
	public final List<String> gets = new CopyOnWriteArrayList<String>();
	public final List<JSONObject> posts = new CopyOnWriteArrayList<JSONObject>();

	public TestPayServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				answer(exchange);
			} catch (Exception e) {
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		});
		server.start();
		CommonConfig.mpayReqUrl = "http://localhost:" + server.getAddress().getPort();
		CommonConfig.paySdkUrl = CommonConfig.mpayReqUrl + "/paysdk.ashx";
		CommonConfig.paySdkUrlFormat = CommonConfig.mpayReqUrl + "/paysdk.ashx?MerchantID=%d&AppID=%d&ParserVer=%s&Ver=%s&SessionID=%s&DynamicAppKey=%s&Sign=%s";
	}

	private void answer(HttpExchange exchange) throws Exception {
		byte[] body;
		if ("GET".equals(exchange.getRequestMethod())) {
			gets.add(exchange.getRequestURI().getRawQuery());
			body = config.getBytes(UTF8);
		} else {
			JSONObject request = new JSONObject(new String(readAll(exchange.getRequestBody()), UTF8));
			posts.add(request);
			body = replies.get(request.getJSONObject("Header").getInt("CommandID"));
		}
		if (body == null) {
			exchange.sendResponseHeaders(500, -1);
			return;
		}
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The content of the last posted request of a command, or null. */
	public JSONObject lastContent(int commandId) throws Exception {
		for (int i = posts.size() - 1; i >= 0; i--) {
			if (posts.get(i).getJSONObject("Header").getInt("CommandID") == commandId) {
				return posts.get(i).getJSONObject("Content");
			}
		}
		return null;
	}

	public void stop() {
		server.stop(0);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[4096];
		for (int n; (n = in.read(chunk)) > 0; ) {
			out.write(chunk, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * A binary reply as the pay server writes it: little-endian numbers, strings as length and
	 * UTF-8, records as length and fields, after the head (length, result, action, app, message).
	 */
	public static class Reply {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();
		private final java.util.ArrayDeque<Integer> records = new java.util.ArrayDeque<Integer>();

		public Reply(int result, int actionId, String errorMsg) {
			putInt(0).putInt(result).putInt(actionId).putInt(1).putString(errorMsg);
		}

		public Reply putInt(int value) {
			for (int i = 0; i < 4; i++) {
				out.write(value >> (8 * i));
			}
			return this;
		}

		public Reply putShort(int value) {
			out.write(value);
			out.write(value >> 8);
			return this;
		}

		public Reply putLong(long value) {
			for (int i = 0; i < 8; i++) {
				out.write((int) (value >> (8 * i)));
			}
			return this;
		}

		public Reply putString(String text) {
			byte[] bytes = text.getBytes(UTF8);
			putInt(bytes.length);
			out.write(bytes, 0, bytes.length);
			return this;
		}

		public Reply begin() {
			records.push(out.size());
			return putInt(0);
		}

		public Reply end() {
			int start = records.pop();
			byte[] data = out.toByteArray();
			setInt(data, start, data.length - start);
			out.reset();
			out.write(data, 0, data.length);
			return this;
		}

		public byte[] bytes() {
			byte[] data = out.toByteArray();
			setInt(data, 0, data.length);
			return data;
		}

		private static void setInt(byte[] data, int at, int value) {
			for (int i = 0; i < 4; i++) {
				data[at + i] = (byte) (value >> (8 * i));
			}
		}

		/** The goods of an order (120006/120007) that the server accepted. */
		public static byte[] goods(int actionId, long balance) {
			return goodsRecord(actionId, balance).end().bytes();
		}

		/** The goods of an accepted order (120007) with what the channel's SDK or page takes. */
		public static byte[] goods(int actionId, long balance, String payInfo, String token) {
			return goodsRecord(actionId, balance).putString(payInfo).putString(token).end().bytes();
		}

		private static Reply goodsRecord(int actionId, long balance) {
			return new Reply(10000, actionId, "").putInt(1).begin().putShort(1).putInt(2)
					.putString("g1").putString("coins").putString("").putString("10").putString("coin")
					.putInt(3).putLong(balance);
		}
	}
}
