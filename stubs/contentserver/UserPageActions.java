/*
 * Part of the stand-in for the app's content server, which can't be had: a user's page. 1015
 * (Response_1015) gives the user of UserId, as a link to a user (readusermessage) asks for it: the
 * id, nickname and avatar, the books that the user read (Accounts.User.read; to others, unless the
 * user's privacy settings hide them), each with the link of its detail page, and the Source that
 * the request names; no VIP, no level. The app then opens the user's personal page (121).
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;

class UserPageActions {

	static void register(ContentServer server) {
		server.action(1015, UserPageActions::userPage);
	}

	/**
	 * userId, nickName, moreLink, headImgUrl, the books (bookId, imgUrl, bookName, url), sex, vipLv,
	 * expLv, expImg, isFavorite, source, isVip.
	 */
	private static byte[] userPage(Request request) {
		ContentServer server = request.server;
		Accounts.User user = server.accounts().byId(request.param("UserId"));
		if (user == null) {
			return AccountActions.error(request, AccountActions.REFUSED, "没有这个用户");
		}
		List<Reply> books = new ArrayList<Reply>();
		for (String id : PrivacyActions.shown(request, user, 0) ? user.read : new ArrayList<String>()) {
			Catalogue.Book book = server.catalogue().book(id);
			books.add(Reply.of(Long.parseLong(book.id), "", book.name(), FinderPage.bookAction(server, book)));
		}
		return request.ok(Reply.of(user.id, user.nickname, "", AccountActions.avatarUrl(server, user),
				books.toArray(new Reply[0]), user.sex, 0, 0, "", false, request.intParam("Source", 0), 0));
	}
}
