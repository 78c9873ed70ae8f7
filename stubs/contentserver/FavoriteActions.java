/*
 * Part of the stand-in for the app's content server, which can't be had: a signed-in user's
 * favourite books. A book's detail page gives its collect action (readuserdo of type 1, 1002 with
 * the book's id) and whether the user collected it; the app sends it with stateType, the state that
 * the page shows (0 not collected: collect it; 1: take it out), and reads Response_7001, whose
 * actionNewStatus is the new state. The choice is kept on the book for the run. 1003 lists the
 * user's favourites (GetUserFavoriteResponse), the last collected first, a page (pi, ps) at a time,
 * each with the link of its detail page. 3004 takes a book (BookId) out of the user's favourites,
 * 3005 takes them all out (BaseResponse). A guest is asked to sign in.
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

class FavoriteActions {

	/** The order in which books were collected. */
	private static final AtomicLong ORDER = new AtomicLong(1);

	static void register(ContentServer server) {
		server.action(1002, request -> AccountActions.withUser(request, user -> collect(request, user)));
		server.action(1003, request -> AccountActions.withUser(request, user -> request.ok(favorites(request, user))));
		server.action(3004, request -> AccountActions.withUser(request, user -> remove(request, user, request.param("BookId"))));
		server.action(3005, request -> AccountActions.withUser(request, user -> remove(request, user, null)));
	}

	/** The book's field that keeps the user's choice: when it was collected, "" when it isn't. */
	private static String field(Accounts.User user) {
		return "favorite.user." + user.id;
	}

	/** The collect action of the book's detail page. */
	static String collectAction(ContentServer server, Catalogue.Book book) {
		return "ndaction:readuserdo(" + server.apiUrl() + "?ActionID=1002&BookId=" + book.id + ",1)";
	}

	/** hasCollect of the book's detail page: 1 when the request's user collected the book. */
	static int collected(Request request, Catalogue.Book book) {
		Accounts.User user = request.server.accounts().of(request);
		return user != null && book.get(field(user)).length() > 0 ? 1 : 0;
	}

	/** Response_7001 whose actionNewStatus is the book's new state (1 collected). */
	private static byte[] collect(Request request, Accounts.User user) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return AccountActions.error(request, AccountActions.REFUSED, "没有这本书");
		}
		boolean add = request.intParam("stateType", 0) != 1;
		book.set(field(user), add ? String.valueOf(ORDER.getAndIncrement()) : "");
		return request.ok(Reply.of("", "", 0, add ? "收藏成功" : "已取消收藏", add ? 1 : 0, 0L, "", new Reply[0], 0));
	}

	/** BaseResponse: the book of bookId (null: every book) taken out of the user's favourites. */
	private static byte[] remove(Request request, Accounts.User user, String bookId) {
		for (Catalogue.Book book : request.server.catalogue().books()) {
			if (bookId == null || book.id.equals(bookId)) {
				book.set(field(user), "");
			}
		}
		return request.ok(null);
	}

	/** The favourites of a page: bookID, bookName, authorName, imageUrl, summary, lastRead, actionUrl, cName; the page. */
	private static Reply favorites(Request request, Accounts.User user) {
		List<Catalogue.Book> books = new ArrayList<Catalogue.Book>();
		for (Catalogue.Book book : request.server.catalogue().books()) {
			if (book.get(field(user)).length() > 0) {
				books.add(book);
			}
		}
		books.sort((a, b) -> Long.compare(Long.parseLong(b.get(field(user))), Long.parseLong(a.get(field(user)))));
		int pageSize = Math.max(1, request.intParam("ps", 20));
		int pageIndex = Math.max(1, request.intParam("pi", 1));
		List<Reply> rows = new ArrayList<Reply>();
		for (Catalogue.Book book : books.subList(Math.min(books.size(), (pageIndex - 1) * pageSize), Math.min(books.size(), pageIndex * pageSize))) {
			rows.add(Reply.of(book.id, book.name(), book.author(), "", book.get("intro"), "",
					FinderPage.bookAction(request.server, book), book.get("category")));
		}
		int pages = Math.max(1, (books.size() + pageSize - 1) / pageSize);
		return Reply.of(rows.toArray(new Reply[0]), 1, Reply.of(pageIndex, pages, pageSize, books.size()));
	}
}
