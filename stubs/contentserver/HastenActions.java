/*
 * Part of the stand-in for the app's content server, which can't be had: a signed-in reader's
 * hasten (催更), coins offered to a book's author for its next chapter, paid from the coins (money)
 * that Accounts keeps for the user. 7002 (restype, resid) answers whether the book may be hastened
 * (a header alone: not when its record's status is 完结); 7002 with coin (the hasten screen's link,
 * with id, coin and content) takes the coins and keeps the hasten on the book for the run
 * (hasten.<n>=user|coins|day|content), answered as Response_7001 with the coins that the book was
 * offered. Too few coins: 10011; a guest: 10003.
 */
package contentserver;

import java.time.LocalDate;

class HastenActions {

	static void register(ContentServer server) {
		server.action(7002, HastenActions::hasten);
	}

	private static byte[] hasten(Request request) {
		boolean submit = request.param("coin").length() > 0;
		Catalogue.Book book = request.server.catalogue().book(request.param(submit ? "id" : "resid"));
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		int coins = request.intParam("coin", 0);
		if (user == null) {
			return AccountActions.error(request, 10003, "请先登录");
		} else if ("完结".equals(book.get("status"))) {
			return AccountActions.error(request, 10001, "本书已完结");
		} else if (!submit) {
			return request.ok(null);
		} else if (coins < 1) {
			return AccountActions.error(request, 10001, "催更数量不对");
		} else if (!RewardActions.pay(user, coins)) {
			return AccountActions.error(request, 10011, "余额不足");
		}
		int n = book.add("hasten", user.name + "|" + coins + "|" + LocalDate.now() + "|" + request.param("content"));
		int offered = 0;
		for (int i = 1; i <= n; i++) {
			offered += Integer.parseInt(book.get("hasten." + i).split("\\|", 4)[1]);
		}
		// actionID, applicationID, nextUpdateTimeSpan, message, actionNewStatus (1: done), the
		// coins that the book was offered (as a number and as text), no forms, no heroes
		return request.ok(Reply.of("", "", 0, "催更成功", 1, (long) offered, String.valueOf(offered), new Reply[0], 0));
	}
}
