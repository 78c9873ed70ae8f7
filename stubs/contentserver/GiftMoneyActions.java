/*
 * Part of the stand-in for the app's content server, which can't be had: the details of a user's
 * gift coins (礼券明细). 10005 (GiftCoinDetailResponse) gives the gift coins that the user holds and
 * each gift that the user was given, the newest first: the records of Accounts of a positive amount
 * (sign-in, make-up, lottery), with their title, coins and day. A new user has none. A guest is
 * asked to sign in.
 */
package contentserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class GiftMoneyActions {

	static void register(ContentServer server) {
		server.action(10005, request -> AccountActions.withUser(request, user -> request.ok(details(user))));
	}

	/** total, then the gifts: name, coin, time. */
	private static Reply details(Accounts.User user) {
		List<Reply> gifts = new ArrayList<Reply>();
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (Accounts.Record record : user.records) {
			if (record.amount > 0) {
				gifts.add(0, Reply.of(record.title, record.amount, day.format(new Date(record.time))));
			}
		}
		return Reply.of(user.giftMoney, gifts.toArray(new Reply[0]));
	}
}
