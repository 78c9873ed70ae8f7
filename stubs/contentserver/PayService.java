/*
 * Part of the stand-in for the app's content server, which can't be had: the pay service, a plain
 * billing stand-in on the same server, where the online setting mpay_req_url_https points the pay
 * library. paysdk.ashx: its GET (the library's init) answers the channel configuration of the data
 * folder's paychannels.xml; a POST is the library's JSON request ({"Header":{"CommandID",
 * "SessionID"...},"Content":{...}}), answered in its binary layout (length, result, action, app,
 * message, then the body): the bills of the session's user (120017: what changed the user's
 * balances) and orders (120007). An order is kept with the user's records and stays unpaid: a card
 * is refused (the server holds no cards), and so is an outside store's receipt (the server can't
 * verify one); any other order gets its goods, the user's unchanged balance and a pay page
 * (paypage.aspx, whose link hands the order to the Alipay app) that never completes, so the
 * channel's pay SDK stand-in ends it. Nothing pays.
 */
package contentserver;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PayService {

	private final byte[] channels;

	public PayService(File data) throws IOException {
		channels = Files.readAllBytes(new File(data, "paychannels.xml").toPath());
	}

	static void register(ContentServer server, File data) throws IOException {
		PayService pay = new PayService(data);
		server.page("/paysdk.ashx", pay::answer);
		server.page("/paypage.aspx", PayService::payPage);
	}

	/** The pay page of an order: it is unpaid, and its link hands it to the Alipay app. */
	private static byte[] payPage(Request request) {
		String order = request.param("order").replaceAll("[^0-9A-Za-z-]", "");
		return ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>支付</title></head><body>\n<p>订单 " + order
				+ " 未支付</p>\n<a href=\"alipays://platformapi/startapp?order=" + order + "\">支付宝支付</a>\n</body></html>\n")
				.getBytes(StandardCharsets.UTF_8);
	}

	/** The reply to a request of paysdk.ashx. */
	public byte[] answer(Request request) {
		if (request.body.length == 0) {
			return channels;
		}
		JSONObject json;
		try {
			json = new JSONObject(new String(request.body, StandardCharsets.UTF_8));
		} catch (JSONException e) {
			return null;
		}
		JSONObject header = json.optJSONObject("Header");
		JSONObject content = json.optJSONObject("Content");
		int command = header == null ? 0 : header.optInt("CommandID");
		Accounts accounts = request.server.accounts();
		if (command == 120017) {
			Accounts.User user = accounts.ofSession(header.optString("SessionID"));
			return user == null ? reply(10003, command, "请先登录", null) : reply(10000, command, "", bills(user));
		} else if (command == 120007) {
			return order(request.server, content == null ? new JSONObject() : content);
		}
		return reply(10001, command, "不支持的请求", null);
	}

	/** BillList: a record a change of the user's balances, newest first. */
	private static Reply bills(Accounts.User user) {
		List<Reply> items = new ArrayList<Reply>();
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		for (Accounts.Record record : user.records) {
			items.add(0, Reply.of(1, record.title, String.valueOf(record.amount), time.format(new Date(record.time))));
		}
		return Reply.of(items.toArray(new Reply[0]));
	}

	private static byte[] order(ContentServer server, JSONObject content) {
		Accounts.User user = server.accounts().byId(content.optString("UserID"));
		if (user == null) {
			return reply(10003, 120007, "用户不存在", null);
		}
		Map<String, String> order = new LinkedHashMap<String, String>();
		for (Iterator<String> keys = content.keys(); keys.hasNext(); ) {
			String key = keys.next();
			order.put(key, content.optString(key));
		}
		String serial = String.valueOf(user.id) + "-" + (user.orders.size() + 1);
		order.put("Serial", serial);
		user.orders.add(order);
		if (content.optString("CardNumber").length() > 0) {
			return reply(10002, 120007, "充值卡无效", null);
		}
		if (content.optString("ChannelParam").length() > 0) {
			return reply(10002, 120007, "无法验证该购买", null);
		}
		String amount = content.optString("Amount");
		// the goods (app id as a short, type, id, name, description, price, unit, balance), then
		// what the channel takes: the pay page and the order's serial
		return reply(10000, 120007, "", Reply.of((byte) 1, (byte) 0, 2, "coin", "书币", "", amount, "元", 3,
				(long) user.money, server.baseUrl() + "/paypage.aspx?order=" + serial, serial));
	}

	/** A reply in the pay library's layout: length, result, action, app id, message, then the body behind its flag. */
	static byte[] reply(int result, int command, String message, Reply body) {
		Reply rest = Reply.of(result, command, 1, message);
		if (body != null) {
			rest.put(1, body);
		}
		byte[] b = rest.bytes();
		byte[] all = new byte[b.length + 4];
		System.arraycopy(Reply.of(all.length).bytes(), 0, all, 0, 4);
		System.arraycopy(b, 0, all, 4, b.length);
		return all;
	}
}
