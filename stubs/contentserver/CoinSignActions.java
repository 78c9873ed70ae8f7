/*
 * Part of the stand-in for the app's content server, which can't be had: the coin sign-in of a
 * page's link (coinsign, 32011) and the proxy of the pages' coin actions (proxyaction, 32016).
 * 32011 signs today for the session's user, once a day, for the gift coins of a day that the data
 * folder's signin.properties gives (the same day that the sign-in calendar of SignInActions shows
 * signed); its pop-up (showPop) tells the coins signed, only on the day's first sign-in. 32016 runs
 * the server's action that the request names (action, its ActionID) on the same request and answers
 * with that action's result and message and the user's gift coins after it.
 */
package contentserver;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;

class CoinSignActions {

	private final int daily;

	private CoinSignActions(File data) throws IOException {
		daily = Integer.parseInt(SignInActions.rules(data).getProperty("daily").trim());
	}

	static void register(ContentServer server, File data) throws IOException {
		CoinSignActions coinSign = new CoinSignActions(data);
		server.action(32011, request -> AccountActions.withUser(request, user -> coinSign.sign(request, user)));
		server.action(32016, request -> AccountActions.withUser(request, user -> proxy(request, user)));
	}

	/**
	 * Response_32011: the user's gift coins, no gifts or welfare items, the pop-up (the coins signed
	 * now, its tip, no ad) and whether to show it; the header's message is the tip too.
	 */
	private byte[] sign(Request request, Accounts.User user) {
		boolean signed;
		synchronized (user) {
			signed = user.signedDays.add(LocalDate.now());
			if (signed) {
				user.reward("签到", daily);
			}
		}
		String tip = signed ? "签到成功，获得" + daily + "金豆" : "今天已签到";
		return Reply.reply(10000, tip, 32011, "", Reply.of(user.giftMoney, new Reply[0], new Reply[0],
				signed ? daily : 0, tip, "", "", signed));
	}

	/** Response_32016: the named action's result and message, the user's gift coins, no further link. */
	private static byte[] proxy(Request request, Accounts.User user) throws IOException {
		int actionId = request.intParam("action", 0);
		byte[] answer = actionId == 32016 ? null : request.server.answer(actionId, request);
		if (answer == null) {
			return AccountActions.error(request, AccountActions.REFUSED, "不支持的操作");
		}
		// the answer's header: its length, result, rmId, then its message
		ByteBuffer header = ByteBuffer.wrap(answer).order(ByteOrder.LITTLE_ENDIAN);
		int result = header.getInt(4);
		String message = new String(answer, 16, header.getInt(12), StandardCharsets.UTF_8);
		return Reply.reply(result, message, 32016, "", result == 10000 ? Reply.of(user.giftMoney, "") : null);
	}
}
