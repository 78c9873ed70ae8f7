/*
 * Part of the stand-in for the app's content server, which can't be had: rewards and gifts that a
 * signed-in reader gives a book, paid from the coins (money) that Accounts keeps for the user; the
 * tiers and the gifts are data/rewards.properties. 40010 (and 40015, which the reward-with-comment
 * screen reads the same way) lists the tiers and the balance (Response_40010), 40006 gives a reward
 * (BookId, RewardNum), 40018 lists the gifts (Response_40018), 40019 sends one (GiftId, Num); both
 * answer as Response_40006. Too few coins: 10011; a guest: 10003. The reward-with-comment screen
 * sends its reward to its link (40006 with coin and content) and reads the answer in XML
 * (<code>0</code>, else its <error>). A reward's content is kept as a comment on the book, and the
 * month tickets of its tier go to the user (Accounts.User.tickets).
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

class RewardActions {
	/** The least reward that the server takes, as the reward screen checks it too. */
	private static final int LEAST_REWARD = 20;

	static void register(ContentServer server) {
		server.action(40010, RewardActions::tiers);
		server.action(40015, RewardActions::tiers);
		server.action(40006, RewardActions::reward);
		server.action(40018, RewardActions::gifts);
		server.action(40019, RewardActions::sendGift);
	}

	/** The entries name.1, name.2 ... of rewards.properties, each split at "|". */
	static List<String[]> entries(String name) throws IOException {
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(ContentServer.DATA, "rewards.properties")),
				StandardCharsets.UTF_8)) {
			data.load(in);
		}
		List<String[]> entries = new ArrayList<String[]>();
		for (int n = 1; data.getProperty(name + "." + n) != null; n++) {
			entries.add(data.getProperty(name + "." + n).split("\\|"));
		}
		return entries;
	}

	/** Takes coins from the user; false when the user has too few. */
	static boolean pay(Accounts.User user, int coins) {
		synchronized (user) {
			if (user.money < coins) {
				return false;
			}
			user.money -= coins;
			return true;
		}
	}

	/** What a reward or a gift answers: the month tickets given, the message, no forms, no heroes. */
	private static byte[] given(Request request, int tickets, String message) {
		return request.ok(Reply.of(tickets, message, new Reply[0], 0));
	}

	/** 40010, 40015: the user's name and coins, the book's name, the tiers. */
	private static byte[] tiers(Request request) throws IOException {
		Catalogue.Book book = request.server.catalogue().book(request.param("bookId"));
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		List<Reply> tiers = new ArrayList<Reply>();
		for (String[] tier : entries("tier")) {
			// rewardType, end, reward (coins), ticket
			tiers.add(Reply.of(0, 0, Integer.parseInt(tier[0]), Integer.parseInt(tier[1])));
		}
		// nickName, uImg, coin, payUrl, bookName, the tiers, superMsg
		return request.ok(Reply.of(user == null ? "" : user.name, "", user == null ? 0 : user.money, "", book.name(),
				tiers.toArray(new Reply[0]), ""));
	}

	/** 40006: a reward of RewardNum coins to the book, or of coin coins from the reward-with-comment screen (in XML). */
	private static byte[] reward(Request request) throws IOException {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		boolean xml = request.param("coin").length() > 0;
		Accounts.User user = request.server.accounts().of(request);
		int coins = request.intParam(xml ? "coin" : "RewardNum", 0);
		if (user == null) {
			return xml ? CommentActions.xml(1, "请先登录") : AccountActions.error(request, 10003, "请先登录");
		} else if (coins < LEAST_REWARD) {
			return xml ? CommentActions.xml(1, "打赏数量太少") : AccountActions.error(request, 10001, "打赏数量太少");
		} else if (!pay(user, coins)) {
			return xml ? CommentActions.xml(1, "余额不足") : AccountActions.error(request, 10011, "余额不足");
		}
		int tickets = 0;
		for (String[] tier : entries("tier")) {
			if (coins >= Integer.parseInt(tier[0])) {
				tickets = Integer.parseInt(tier[1]);
			}
		}
		synchronized (user) {
			user.tickets += tickets;
		}
		String content = request.param("Content");
		if (!content.trim().isEmpty()) {
			CommentActions.add(book, user.name, "打赏" + coins + "阅币：" + content);
		}
		return xml ? CommentActions.xml(0, "") : given(request, tickets, "打赏成功");
	}

	/** 40018: the user's coins and the gifts. */
	private static byte[] gifts(Request request) throws IOException {
		Accounts.User user = request.server.accounts().of(request);
		List<Reply> gifts = new ArrayList<Reply>();
		List<String[]> entries = entries("gift");
		for (int id = 1; id <= entries.size(); id++) {
			String[] gift = entries.get(id - 1);
			// id, type, name, cover, author, url, desc, level, chapterCount, isFree, isNew, imgUrl,
			// price, count, enabled, action, extra, bigImgSrc, coin, discount, imgSrc, isHot,
			// leftCount, msg
			gifts.add(Reply.of(id, 0, gift[0], "", "", "", "", 0, 0, (byte) 0, (byte) 0, "", Integer.parseInt(gift[1]), 0,
					(byte) 1, "", "", "", Integer.parseInt(gift[1]), 0, "", (byte) 0, 0, ""));
		}
		// coin, gifts, sendGiftBase, myRank, worshipToday, heroRanks, rewardNoticeItems, noticeWord
		return request.ok(Reply.of(user == null ? 0 : user.money, gifts.toArray(new Reply[0]), 1, 0, 0, new Reply[0],
				new Reply[0], ""));
	}

	/** 40019: Num of the gift GiftId to the book. */
	private static byte[] sendGift(Request request) throws IOException {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		List<String[]> gifts = entries("gift");
		int id = request.intParam("GiftId", 0);
		if (book == null || id < 1 || id > gifts.size()) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		int count = request.intParam("Num", 0);
		if (user == null) {
			return AccountActions.error(request, 10003, "请先登录");
		} else if (count < 1) {
			return AccountActions.error(request, 10001, "礼物数量不对");
		} else if (!pay(user, count * Integer.parseInt(gifts.get(id - 1)[1]))) {
			return AccountActions.error(request, 10011, "余额不足");
		}
		return given(request, 0, "赠送成功");
	}
}
