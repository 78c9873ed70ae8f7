/*
 * Part of the stand-in for the app's content server, which can't be had: the account service, a
 * plain sign-in stand-in over the accounts that the server keeps (Accounts). A free name (6044),
 * registering it with a password (604), the login (6010: the password as the app sends it, already
 * encrypted, must be the one registered), the user's info (1001, 10003 for an unknown session), the
 * personal page (121), profile edits (30011: the fields of the GET, the e-mail too, and the avatar
 * posted as the multipart part "img", served back by /avatar.aspx, a placeholder without one), the circle account (50028),
 * the users one wrote to and those who wrote (40022, 40023), a message sent (41000) and the next
 * message held for the user, with its sender's talk link (1008). Each reply is laid out as its
 * parser in the app's ProtocolData reads it.
 */
package contentserver;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class AccountActions {

	/** The result of a request that needs a signed-in user, without one. */
	static final int NOT_SIGNED_IN = 10003;
	static final int REFUSED = 10001;

	static void register(ContentServer server) {
		server.action(6044, AccountActions::freeName);
		server.action(604, AccountActions::register);
		server.action(6010, AccountActions::login);
		server.action(1001, request -> withUser(request, user -> request.ok(userInfo(request.server, user))));
		server.action(121, AccountActions::personalPage);
		server.action(30011, request -> withUser(request, user -> editProfile(request, user)));
		server.page("/avatar.aspx", AccountActions::avatar);
		server.action(50028, request -> withUser(request, user -> request.ok(circleAccount(user))));
		server.action(40022, request -> withUser(request, user -> request.ok(friends(request, user, false))));
		server.action(40023, request -> withUser(request, user -> request.ok(friends(request, user, true))));
		server.action(41000, request -> withUser(request, user -> sendMessage(request, user)));
		server.action(1008, request -> withUser(request, user -> nextMessage(request, user)));
	}

	interface UserAction {
		byte[] answer(Accounts.User user) throws java.io.IOException;
	}

	/** The answer for the session's user; 10003 for a guest. */
	static byte[] withUser(Request request, UserAction action) throws IOException {
		Accounts.User user = request.server.accounts().of(request);
		return user == null ? error(request, NOT_SIGNED_IN, "请先登录") : action.answer(user);
	}

	static byte[] error(Request request, int result, String message) {
		return Reply.reply(result, message, request.intParam("ActionID", 0), "", null);
	}

	/** GetRndAccountResponse: a record of the account name and its id. */
	private static byte[] freeName(Request request) {
		String name = request.server.accounts().offerName();
		return request.ok(Reply.of(name, request.server.accounts().offeredId(name)));
	}

	/** LoginResponse of the new account: the name that 6044 offered, with its id, and the password. */
	private static byte[] register(Request request) {
		Accounts accounts = request.server.accounts();
		String name = request.param("Account");
		if (accounts.offeredId(name) < 0 || accounts.offeredId(name) != request.intParam("AccountId", -2)) {
			return error(request, REFUSED, "该账号不可注册");
		}
		if (request.param("Pwd").length() == 0) {
			return error(request, REFUSED, "请输入密码");
		}
		Accounts.User user = accounts.register(name, request.param("Pwd"));
		if (user == null) {
			return error(request, REFUSED, "该账号已被注册");
		}
		return request.ok(loginRecord(request.server, user, ""));
	}

	/** LoginResponse with a new session, which the reply's header carries too. */
	private static byte[] login(Request request) {
		Accounts.User user = request.server.accounts().byName(request.param("Account"));
		if (user == null || !user.password.equals(request.param("pwd"))) {
			return error(request, REFUSED, "账号或密码错误");
		}
		String sessionId = request.server.accounts().login(user);
		return Reply.reply(10000, "", 6010, sessionId, loginRecord(request.server, user, sessionId));
	}

	static boolean signedToday(Accounts.User user) {
		return user.signedDays.contains(LocalDate.now());
	}

	static String avatarUrl(ContentServer server, Accounts.User user) {
		return user.avatar == null ? "" : pictureUrl(server, user);
	}

	/** The user's picture as others see it beside the user's comments: the avatar, else its placeholder. */
	static String pictureUrl(ContentServer server, Accounts.User user) {
		return server.baseUrl() + "/avatar.aspx?id=" + user.id + "&v=" + user.avatarVersion;
	}

	private static Reply loginRecord(ContentServer server, Accounts.User user, String sessionId) {
		return Reply.of(user.name, user.id, user.nickname, user.sex, user.money, user.giftMoney, signedToday(user),
				avatarUrl(server, user), sessionId, "", 0, 0,
				// phone, isAutoAccount, unReadComment, infoUrl, eMail, expLv, expImg
				user.phone, false, 0, "", user.email, 0, "",
				user.province, user.city, user.birthday, false, user.country, fans(user).size(), false,
				user.introduction);
	}

	/** GetUserInfoResponse, from the account to the activities of the side panel (none). */
	static Reply userInfo(ContentServer server, Accounts.User user) {
		return Reply.of(user.name, user.id, user.nickname, user.sex, user.money, user.giftMoney, signedToday(user),
				avatarUrl(server, user), "", 0, 0, false, 0, "", user.email, 0, user.phone,
				// no task, expImg, the address and birthday, showChat, country
				0, "", user.province, user.city, user.birthday, false, user.country,
				// newFans, activityUrl and its image, hasNewBook, no orders, orderTime, rechargeOption
				fans(user).size(), "", "", false, 0, 0L, 0,
				// isVip, facebook, noAdTime, introduction, activityShowType, no activities, the
				// charge button and the balance shown, readTimeStr
				false, "", "", user.introduction, 0, 0, 0, 0, ReadTimeActions.today(user));
	}

	/**
	 * Response_121: the user (of UserId, else the session's), the books that the user read
	 * (Accounts.User.read) as the recent ones and a page of the user's comments, one group a book;
	 * to others, without what the user's privacy settings (PrivacyActions) hide.
	 */
	private static byte[] personalPage(Request request) {
		ContentServer server = request.server;
		Accounts.User user = request.param("UserId").length() > 0 ? server.accounts().byId(request.param("UserId"))
				: server.accounts().of(request);
		if (user == null) {
			return error(request, request.param("UserId").length() > 0 ? REFUSED : NOT_SIGNED_IN, "没有这个用户");
		}
		List<Reply> recent = new ArrayList<Reply>();
		for (String id : PrivacyActions.shown(request, user, 0) ? user.read : new ArrayList<String>()) {
			Catalogue.Book book = server.catalogue().book(id);
			recent.add(Reply.of(book.id, "", book.name(), System.currentTimeMillis(), "", FinderPage.bookAction(server, book)));
		}
		Reply userRecord = Reply.of(avatarUrl(server, user), user.nickname, user.sex, 0, 0, 0, user.introduction,
				0, "", Float.floatToIntBits(0f), "");
		List<Reply> groups = PrivacyActions.shown(request, user, 1) ? comments(server, user) : new ArrayList<Reply>();
		int pageSize = Math.max(1, request.intParam("PageSize", 10));
		int pageIndex = Math.max(1, request.intParam("PageIndex", 1));
		List<Reply> page = groups.subList(Math.min(groups.size(), (pageIndex - 1) * pageSize), Math.min(groups.size(), pageIndex * pageSize));
		int pages = Math.max(1, (groups.size() + pageSize - 1) / pageSize);
		return request.ok(Reply.of(recent.toArray(new Reply[0]), new Reply[0], 1, userRecord, page.toArray(new Reply[0]),
				"", "", "", "最近在读", "我的评论", 1, Reply.of(pageIndex, pages, pageSize, groups.size())));
	}

	/**
	 * The user's comments kept on the books (CommentActions), a CommentGroup for each book: title,
	 * desc, tag, extra, footer, cover, author, id; its comments (CommentItem2): id (the comment's
	 * number on the book), name, avatar, nick, level, noticeAction (the book's detail page), content.
	 */
	private static List<Reply> comments(ContentServer server, Accounts.User user) {
		List<Reply> groups = new ArrayList<Reply>();
		for (Catalogue.Book book : server.catalogue().books()) {
			List<String> comments = CommentActions.comments(book);
			List<Reply> items = new ArrayList<Reply>();
			for (int n = 1; n <= comments.size(); n++) {
				String[] parts = comments.get(n - 1).split("\\|", 2);
				if (parts[0].equals(user.name)) {
					items.add(Reply.of(String.valueOf(n), user.name, avatarUrl(server, user), user.nickname, 0,
							FinderPage.bookAction(server, book), parts.length > 1 ? parts[1] : ""));
				}
			}
			if (!items.isEmpty()) {
				groups.add(Reply.of(book.name(), "", "", "", "", "", book.author(), book.id, items.toArray(new Reply[0])));
			}
		}
		return groups;
	}

	/** The fields that the request carries (GET) and the avatar that it posts. */
	private static byte[] editProfile(Request request, Accounts.User user) {
		String nickname = request.param("nkname").trim();
		if (request.param("nkname").length() > 0 && nickname.length() == 0) {
			return error(request, REFUSED, "昵称不能为空");
		}
		if (nickname.length() > 0) {
			user.nickname = nickname;
		}
		int sex = request.intParam("sexy", -1);
		if (sex >= 0 && sex <= 2) {
			user.sex = sex;
		}
		user.province = valueOr(request, "Province", user.province);
		user.city = valueOr(request, "City", user.city);
		user.country = valueOr(request, "Country", user.country);
		user.birthday = valueOr(request, "Birthday", user.birthday);
		// the introduction, sent only by its editor, may be cleared
		user.introduction = request.has("Introduction") ? request.param("Introduction") : user.introduction;
		user.email = valueOr(request, "EMail", user.email);
		byte[] avatar = part(request.body, "img");
		if (avatar != null && avatar.length > 0) {
			user.avatar = avatar;
			user.avatarVersion++;
		}
		return request.ok(null);
	}

	private static String valueOr(Request request, String name, String old) {
		return request.param(name).length() > 0 ? request.param(name) : old;
	}

	/** The content of the multipart/form-data part of that name, or null. */
	static byte[] part(byte[] body, String name) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		int lineEnd = text.indexOf("\r\n");
		if (!text.startsWith("--") || lineEnd < 0) {
			return null;
		}
		String delimiter = "\r\n" + text.substring(0, lineEnd);
		for (int at = 0; at >= 0; at = text.indexOf(delimiter, at + 1)) {
			int headEnd = text.indexOf("\r\n\r\n", at);
			if (headEnd < 0) {
				break;
			}
			String head = text.substring(at, headEnd);
			int end = text.indexOf(delimiter, headEnd);
			if (head.contains("name=\"" + name + "\"") && end > 0) {
				return Arrays.copyOfRange(body, headEnd + 4, end);
			}
		}
		return null;
	}

	/** The avatar that the user of id uploaded; without one, the plain placeholder of a cover. */
	private static byte[] avatar(Request request) throws IOException {
		Accounts.User user = request.server.accounts().byId(request.param("id"));
		return user == null ? null : user.avatar != null ? user.avatar : ReadingActions.cover();
	}

	/** GetPromoteAccountResponse: the gift coins earned, held and spent; nobody invited, no exchange tiers. */
	private static Reply circleAccount(Accounts.User user) {
		int earned = 0;
		for (Accounts.Record record : user.records) {
			earned += Math.max(0, record.amount);
		}
		return Reply.of(String.valueOf(user.giftMoney), String.valueOf(earned), String.valueOf(Math.max(0, earned - user.giftMoney)),
				new Reply[0], new Reply[0], new Reply[0], "");
	}

	/** Those who wrote to the user, first to last. */
	static Set<Accounts.User> fans(Accounts.User user) {
		Set<Accounts.User> fans = new LinkedHashSet<Accounts.User>();
		for (Accounts.Message message : user.inbox) {
			fans.add(message.from);
		}
		return fans;
	}

	/** Response_40022: the users that the user wrote to (40022) or who wrote to the user (40023), with a page. */
	private static Reply friends(Request request, Accounts.User user, boolean ofFans) {
		Set<Accounts.User> friends = new LinkedHashSet<Accounts.User>();
		if (ofFans) {
			friends.addAll(fans(user));
		} else {
			for (Accounts.Message message : user.sent) {
				friends.add(message.to);
			}
		}
		List<Reply> rows = new ArrayList<Reply>();
		for (Accounts.User friend : friends) {
			String avatar = avatarUrl(request.server, friend);
			rows.add(Reply.of(String.valueOf(friend.id), friend.name, avatar, friend.introduction, false, 0, 0,
					"", avatar, false, 0, friend.nickname, friend.sex, ""));
		}
		return Reply.of(1, Reply.of(1, 1, Math.max(1, rows.size()), rows.size()), rows.toArray(new Reply[0]));
	}

	/** SendMessageResponse: the time that the server took the message, as text and in milliseconds. */
	private static byte[] sendMessage(Request request, Accounts.User user) {
		Accounts.User to = request.server.accounts().byId(request.param("ToUserId"));
		if (to == null) {
			return error(request, REFUSED, "没有这个用户");
		}
		if (request.param("Message").trim().length() == 0) {
			return error(request, REFUSED, "消息不能为空");
		}
		Accounts.Message message = request.server.accounts().send(user, to, request.param("Message"));
		return request.ok(Reply.of(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(message.time)), message.time));
	}

	/**
	 * PushMessageResponse: the first message for the user after the id that the request names (the
	 * app asks again with each id until none is left), titled by its sender, whose talk link is its
	 * url; or none.
	 */
	private static byte[] nextMessage(Request request, Accounts.User user) throws IOException {
		long after = request.intParam("id", -1);
		for (Accounts.Message message : user.inbox) {
			if (message.id > after) {
				String talk = "ndaction:talk(userid=" + message.from.id + "&nick="
						+ URLEncoder.encode(message.from.nickname, "UTF-8") + ")";
				return request.ok(Reply.of(message.id, message.from.nickname, talk, message.text, 1));
			}
		}
		return error(request, REFUSED, "没有新消息");
	}
}
