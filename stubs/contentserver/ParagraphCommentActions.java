/*
 * Part of the stand-in for the app's content server, which can't be had: the comments on a paragraph
 * of a book's chapter (段评), kept as the book's comments are: the book's fields
 * pcomment.<chapter>.<paragraph>.1, .2 ... ("writer|text"), of book.properties or added for the run
 * by a signed-in user.
 * 31001 posts one (BookId, ChapterId, PIndex, Content) and answers it (Response_31001); 31002 gives
 * the commented paragraphs of a chapter (BookId, ChapterId; Response_31002), whose marks the reader
 * shows; 31003 lists a page of them, the newest first (pi, ps; Response_31003). A guest is asked to
 * sign in.
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ParagraphCommentActions {

	static void register(ContentServer server) {
		server.action(31001, ParagraphCommentActions::post);
		server.action(31002, ParagraphCommentActions::chapter);
		server.action(31003, ParagraphCommentActions::list);
	}

	/** The field name of the paragraph's comments, less their number. */
	private static String key(Request request) {
		return "pcomment." + request.param("ChapterId") + "." + request.intParam("PIndex", 0) + ".";
	}

	/** The comments kept on the paragraph, each "writer|text". */
	private static List<String> comments(Catalogue.Book book, String key) {
		List<String> comments = new ArrayList<String>();
		for (int n = 1; book.get(key + n).length() > 0; n++) {
			comments.add(book.get(key + n));
		}
		return comments;
	}

	/** A comment (PCommentEntity): n its number on the paragraph. */
	private static Reply entity(int n, String kept) {
		String[] parts = kept.split("\\|", 2);
		String text = parts.length > 1 ? parts[1] : "";
		// avatar, nickname, author, commentId, floor, likeCount, content, time, replyCount, replies,
		// IconList, IsSecret, IsVip, content_, dateTimeStr, hasUpVote, headImgUrl, nick, pCommentId,
		// upCount
		return Reply.of("", parts[0], "", (long) n, n, 0, text, "", 0, new Reply[0], new Reply[0], 0, 0, text, "", 0,
				"", parts[0], n, "0");
	}

	private static synchronized byte[] post(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		String text = request.param("Content").trim();
		if (user == null) {
			return AccountActions.error(request, 10003, "请先登录");
		} else if (text.isEmpty()) {
			return AccountActions.error(request, 10001, "评论内容不能为空");
		}
		String key = key(request);
		int n = comments(book, key).size() + 1;
		book.set(key + n, user.name + "|" + text);
		return request.ok(Reply.of((Object) new Reply[] {entity(n, book.get(key + n))}));
	}

	/** The chapter's paragraphs that have comments, each a Response_31002_Item. */
	private static byte[] chapter(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		String prefix = "pcomment." + request.param("ChapterId") + ".";
		Pattern first = Pattern.compile(Pattern.quote(prefix) + "(\\d+)\\.1");
		Set<Integer> paragraphs = new TreeSet<Integer>();
		for (String name : book.names()) {
			Matcher m = first.matcher(name);
			if (m.matches()) {
				paragraphs.add(Integer.valueOf(m.group(1)));
			}
		}
		List<Reply> items = new ArrayList<Reply>();
		for (int paragraph : paragraphs) {
			List<String> kept = comments(book, prefix + paragraph + ".");
			Reply[] shown = new Reply[kept.size()];
			for (int n = kept.size(); n > 0; n--) {
				shown[kept.size() - n] = entity(n, kept.get(n - 1));
			}
			// pIndex, commentCount, the comments (the newest first), HasSecret
			items.add(Reply.of(paragraph, kept.size(), shown, 0));
		}
		return request.ok(Reply.of((Object) items.toArray(new Reply[0])));
	}

	private static byte[] list(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		List<String> kept = comments(book, key(request));
		int page = Math.max(1, request.intParam("pi", 1));
		int size = Math.max(1, request.intParam("ps", 20));
		List<Reply> shown = new ArrayList<Reply>();
		for (int n = kept.size() - (page - 1) * size; n > 0 && shown.size() < size; n--) {
			shown.add(entity(n, kept.get(n - 1)));
		}
		// the comments, then the page: index, count of pages, size, count of comments
		return request.ok(Reply.of(shown.toArray(new Reply[0]), page, (kept.size() + size - 1) / size, size,
				kept.size()));
	}
}
