package com.ralmetix;

import com.ralmetix.app.PayManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.tormelin.changdulib.util.EncryptHelper;

import contentserver.Accounts;
import contentserver.ContentServer;
import contentserver.PayService;
import contentserver.Request;
import contentserver.TestServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The pay service of the content server (contentserver.PayService) for the pay tests. The app is
 * pointed at it as its online config does (mpay_req_url_https), and a new user of the server is the
 * pay library's user. The init GETs are kept; a test may set its own reply for a command, which
 * then answers in the service's place (the service still takes the request: an order is kept).
 */
public class TestPayServer {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static int users;

	public final ContentServer server;
	public final Accounts.User user;
	private final PayService pay;
	public final Map<Integer, byte[]> replies = new ConcurrentHashMap<Integer, byte[]>();
	public final List<Request> gets = new CopyOnWriteArrayList<Request>();

	public TestPayServer() throws Exception {
		server = TestServer.start();
		if (!CommonConfig.mpayReqUrl.equals(server.baseUrl())) {
			throw new IllegalStateException("the online config set the pay url " + CommonConfig.mpayReqUrl);
		}
		user = server.accounts().register("payer" + (++users), EncryptHelper.getInstance().encrypt("n7=7=7d", "secret7"));
		PayManager.getInstance().userInfo.userId = user.name;
		PayManager.getInstance().userInfo.userName = user.nickname;
		pay = new PayService(ContentServer.DATA);
		server.page("/paysdk.ashx", request -> {
			if (request.body.length == 0) {
				gets.add(request);
			}
			byte[] answer = pay.answer(request);
			return replies.containsKey(command(request)) ? replies.get(command(request)) : answer;
		});
	}

	private static int command(Request request) {
		try {
			return new JSONObject(new String(request.body, UTF8)).getJSONObject("Header").getInt("CommandID");
		} catch (org.json.JSONException e) {
			return 0;
		}
	}

	/** The content of the last order that the server keeps for the user, or null. */
	public JSONObject lastOrder() {
		return user.orders.isEmpty() ? null : new JSONObject(user.orders.get(user.orders.size() - 1));
	}

	public void stop() {
		server.page("/paysdk.ashx", pay::answer);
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
