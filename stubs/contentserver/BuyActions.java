/*
 * Part of the stand-in for the app's content server, which can't be had: buying the chapters of a
 * text novel (see ReadingActions for their prices). Nobody can pay here: what costs coins ends
 * unpaid, the balance too low (10011, with the balance that Accounts keeps and what is needed);
 * what is free is handed out (its file's address). A guest is asked to sign in (10003). 20002 buys
 * a chapter (BuyResponse), 20004 checks a batch download (MultiBuyCheckResponse), 20003 buys a
 * batch (MultiBuyResponse), 20005 lists the chapters bought (none), 10111 is the batch download
 * panel's options and balance (Response_10111).
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;

class BuyActions {
	private static final int UNPAID = 10011;

	static void register(ContentServer server) {
		server.action(20002, BuyActions::buyChapter);
		server.action(20003, BuyActions::buyBatch);
		server.action(20004, BuyActions::checkBatch);
		server.action(20005, request -> request.ok(Reply.of(new Reply[0])));
		server.action(10111, BuyActions::panel);
	}

	/** The balance too low: the reply's figures, imgUrl, linkUrl, money, giftMoney, need, after head. */
	private static byte[] unpaid(Request request, Accounts.User user, int need, Object... head) {
		Reply body = Reply.of(head).put("", "", user.money, user.giftMoney, need);
		return Reply.reply(UNPAID, "余额不足", request.intParam("ActionID", 0), "", body);
	}

	/** The first chapter (ChapterId) and how many (typevalue: -1 all that remain) of a batch. */
	private static int[] batch(Request request) {
		int count = request.intParam("typevalue", -1);
		return new int[] { Math.max(1, request.intParam("ChapterId", 1)), count < 0 ? 0 : count };
	}

	/** 20002: a chapter (BookId, ChapterId). */
	private static byte[] buyChapter(Request request) {
		Catalogue.Book book = ReadingActions.book(request);
		int index = request.intParam("ChapterId", 0);
		if (book == null || index < 1 || index > book.chapters().size()) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		if (user == null) {
			return AccountActions.error(request, AccountActions.NOT_SIGNED_IN, "请先登录");
		}
		int need = ReadingActions.price(book, index);
		if (need > 0) {
			// downloadUrl, txtDownloadUrl, type, voiceDownloadUrl, voiceLength
			return unpaid(request, user, need, "", "", 0, "", 0);
		}
		return request.ok(Reply.of(ReadingActions.chapterUrl(request.server, book, index), "", 0, "", 0, "", "",
				user.money, user.giftMoney, 0));
	}

	/** 20004: whether a batch can be downloaded: at once when it costs nothing. */
	private static byte[] checkBatch(Request request) {
		Catalogue.Book book = ReadingActions.book(request);
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		if (user == null) {
			return AccountActions.error(request, AccountActions.NOT_SIGNED_IN, "请先登录");
		}
		int[] batch = batch(request);
		int need = ReadingActions.price(book, batch[0], batch[1]);
		if (need > 0) {
			// no item to confirm
			return unpaid(request, user, need, 0);
		}
		return request.ok(Reply.of(0, "", "", user.money, user.giftMoney, 0));
	}

	/** 20003: a batch: its free chapters' addresses, or unpaid. */
	private static byte[] buyBatch(Request request) {
		Catalogue.Book book = ReadingActions.book(request);
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		if (user == null) {
			return AccountActions.error(request, AccountActions.NOT_SIGNED_IN, "请先登录");
		}
		int[] batch = batch(request);
		int need = ReadingActions.price(book, batch[0], batch[1]);
		if (need > 0) {
			return unpaid(request, user, need, new Reply[0], 0);
		}
		int last = batch[1] == 0 ? book.chapters().size() : Math.min(book.chapters().size(), batch[0] + batch[1] - 1);
		List<Reply> items = new ArrayList<Reply>();
		for (int index = batch[0]; index <= last; index++) {
			// itemId, downloadUrl, coin, code, count
			items.add(Reply.of(String.valueOf(index), ReadingActions.chapterUrl(request.server, book, index), 0, "", 1));
		}
		return request.ok(Reply.of(items.toArray(new Reply[0]), items.size(), "", "", user.money, user.giftMoney, 0));
	}

	/** 10111: the batch panel's options (from the first chapter), the auto-buy state, the balance. */
	private static byte[] panel(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookID"));
		if (book == null || !"text".equals(book.type())) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		return request.ok(Reply.of("", "", 0, ReadingActions.options(request.server, book, 1), 0,
				user == null ? 0 : user.money, (byte) 0));
	}
}
