/*
 * Part of the stand-in for the app's content server, which can't be had: the records of the shares
 * that the app made (3007, after a share of a page's shareto or webshare link). Each is kept for
 * the run with the reader who shared it (the signed-in user, or a guest by the device's guid): the
 * platform's code (ShareTo), the book (BookId) and the kind of share (Type). The reply's message,
 * which the app shows, names the platform and counts the reader's shares kept.
 */
package contentserver;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

class ShareActions {

	/** The platforms by the codes that the app sends (ShareUtils.toCode). */
	private static final String[] PLATFORMS = {"", "微博", "", "QQ", "QQ空间", "微信", "朋友圈", "", "", "钉钉"};

	/** The shares kept, each "ShareTo|BookId|Type", by reader. */
	private final Map<String, List<String>> shares = new ConcurrentHashMap<String, List<String>>();

	static void register(ContentServer server) {
		ShareActions kept = new ShareActions();
		server.action(3007, kept::record);
	}

	/** BaseResponse: keeps a successful share. */
	private byte[] record(Request request) {
		if (request.intParam("IsSuccess", 0) != 1) {
			return AccountActions.error(request, AccountActions.REFUSED, "分享未成功");
		}
		Accounts.User user = request.server.accounts().of(request);
		String reader = user != null ? "user." + user.id : "guest." + request.param("guid");
		List<String> list = shares.computeIfAbsent(reader, key -> new CopyOnWriteArrayList<String>());
		int to = request.intParam("ShareTo", 0);
		list.add(to + "|" + request.param("BookId") + "|" + request.param("Type"));
		String platform = to > 0 && to < PLATFORMS.length ? PLATFORMS[to] : "";
		return Reply.reply(10000, "已分享" + (platform.isEmpty() ? "" : "到" + platform) + "，共分享" + list.size() + "次",
				3007, "", null);
	}
}
