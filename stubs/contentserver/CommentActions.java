/*
 * Part of the stand-in for the app's content server, which can't be had: the comments on a book.
 * They are the book's fields comment.1, comment.2 ... ("writer|text", as book.properties holds them
 * and the store's detail page shows them); what a signed-in user posts is added there for the run.
 * 30001 posts a comment (BookId, Content): answered in XML (<code>0</code>) when it comes as a plain
 * request, as Response_7001 with the new comment's form (which the detail page merges in) when it
 * comes with a posted body; 7001 posts one the same way, or with CommentId a reply to comment n.
 * 30019 lists the signed-in user's own comments (Response_30019), book by book, a page (pi, ps) at a
 * time. A guest is asked to sign in.
 */
package contentserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

class CommentActions {

	static void register(ContentServer server) {
		server.action(30001, CommentActions::comment);
		server.action(7001, CommentActions::comment);
		server.action(30019, request -> AccountActions.withUser(request, user -> request.ok(myComments(request, user))));
	}

	/** The comments kept on the book, each "writer|text". */
	static List<String> comments(Catalogue.Book book) {
		List<String> comments = new ArrayList<String>();
		for (int n = 1; book.get("comment." + n).length() > 0; n++) {
			comments.add(book.get("comment." + n));
		}
		return comments;
	}

	/**
	 * The bottom bar of the book's detail page (the last form of its 8001 page, PortalItem_Style19):
	 * reward (type 1, 40006), comment (type 2, 30001, its badge the comments' count), month ticket
	 * (type 3, 40013, the ticket screen's link) and gift (type 4, 40019), each the readuserdo link
	 * that opens its screen, and the action that the page's read button runs (type 5, no tab).
	 */
	static Reply bottomBar(ContentServer server, Catalogue.Book book) {
		String url = server.apiUrl() + "?bookid=" + book.id + "&actionid=";
		Reply[] items = {
				// href, actionUrl, newCount, tips, type
				Reply.of("", "ndaction:readuserdo(" + url + "40006,22)", 0, "", 1),
				Reply.of("", "ndaction:readuserdo(" + url + "30001,23)", comments(book).size(), "", 2),
				Reply.of("", "ndaction:readuserdo(" + url + "40013&id=" + book.id + ",8)", 0, "", 3),
				Reply.of("", "ndaction:readuserdo(" + url + "40019&booktype=0,34)", 0, "", 4),
				Reply.of("", StoreForms.readAction(server, book), 0, "", 5)};
		List<Reply> bar = new ArrayList<Reply>();
		bar.add(Reply.of("", items));
		return StoreForms.form(19, "", bar);
	}

	/** Keeps a comment on the book; its number. */
	static synchronized int add(Catalogue.Book book, String writer, String text) {
		int n = comments(book).size() + 1;
		book.set("comment." + n, writer + "|" + text);
		return n;
	}

	private static byte[] comment(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		boolean page = request.body.length > 0 || request.intParam("ActionID", 0) == 7001;
		Accounts.User user = request.server.accounts().of(request);
		String text = request.param("Content");
		if (text.isEmpty()) {
			text = formField(request.body, "content");
		}
		if (user == null || text.trim().isEmpty()) {
			String error = user == null ? "请先登录" : "评论内容不能为空";
			return page ? AccountActions.error(request, user == null ? 10003 : 10001, error) : xml(1, error);
		}
		int reply = request.intParam("CommentId", 0);
		if (reply > 0 && reply <= comments(book).size()) {
			text = "回复" + comments(book).get(reply - 1).split("\\|", 2)[0] + "：" + text;
		}
		int n = add(book, user.name, text);
		if (!page) {
			return xml(0, "");
		}
		List<Reply> items = new ArrayList<Reply>();
		items.add(StoreForms.comment(request.server, book, n, user.name, text));
		Reply[] forms = {StoreForms.form(StoreForms.COMMENT, "书评", items)};
		// actionID, applicationID, nextUpdateTimeSpan, message, actionNewStatus (1: done), the
		// comments' count (as a number and as text), the forms, no heroes
		return request.ok(Reply.of("", "", 0, "发表成功", 1, (long) n, String.valueOf(n), forms, 0));
	}

	/**
	 * The user's comments of a page, each: id (its number on the book), bookId, title (the book's
	 * name), author, location, date, likeCount, imageUrl, replyCount, progress, chapterTotal,
	 * chapterName, chapterCount, content, no author record, ext, status; then the page.
	 */
	private static Reply myComments(Request request, Accounts.User user) {
		List<Reply> mine = new ArrayList<Reply>();
		for (Catalogue.Book book : request.server.catalogue().books()) {
			List<String> comments = comments(book);
			for (int n = 1; n <= comments.size(); n++) {
				String[] parts = comments.get(n - 1).split("\\|", 2);
				if (parts[0].equals(user.name)) {
					mine.add(Reply.of((long) n, Long.parseLong(book.id), book.name(), user.nickname, "", "", 0, "", 0, 0, "", "", 0,
							parts.length > 1 ? parts[1] : "", 0, "", 0));
				}
			}
		}
		int pageSize = Math.max(1, request.intParam("ps", 20));
		int pageIndex = Math.max(1, request.intParam("pi", 1));
		List<Reply> page = mine.subList(Math.min(mine.size(), (pageIndex - 1) * pageSize), Math.min(mine.size(), pageIndex * pageSize));
		int pages = Math.max(1, (mine.size() + pageSize - 1) / pageSize);
		return Reply.of(page.toArray(new Reply[0]), 1, Reply.of(pageIndex, pages, pageSize, mine.size()));
	}

	/** The answer that the comment screen reads as a document: its code (0 done) and error. */
	static byte[] xml(int code, String error) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<result><code>" + code + "</code><error>" + error
				+ "</error></result>\n").getBytes(StandardCharsets.UTF_8);
	}

	/** A field of a posted form (multipart/form-data), URL-decoded as the app encodes it; "" when absent. */
	private static String formField(byte[] body, String name) {
		byte[] field = AccountActions.part(body, name);
		return field == null ? "" : Request.decode(new String(field, StandardCharsets.UTF_8));
	}
}
