/*
 * Part of the stand-in for the app's content server, which can't be had: the books recommended at
 * the end of a book (BookId, PageIndex from 1, PageSize), the catalogue's other books of the same
 * author, then of the same category, then of the same kind (a book that the catalogue lacks, a local
 * file of the text reader, is taken as a text novel). 40026 gives them as Response_40026 with the
 * page's reward, gift and comment links (the book id left as %s for the app to fill in), no unread
 * count, no ad and no first share; 40027, the guess-you-like list, as GuessYouLikeResponse.
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;

class RecommendActions {

	static void register(ContentServer server) {
		server.action(40026, request -> request.ok(page(request)));
		server.action(40027, request -> request.ok(Reply.of((Object) books(request, false))));
	}

	/** The books recommended after the book: those of its author, then of its category, then of its kind. */
	private static List<Catalogue.Book> recommended(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		String type = book == null ? "text" : book.type();
		List<Catalogue.Book> books = new ArrayList<Catalogue.Book>();
		for (int rank = 0; rank < 3; rank++) {
			for (Catalogue.Book other : request.server.catalogue().books()) {
				if (other == book || books.contains(other)) {
					continue;
				}
				if (rank == 0 ? book != null && !book.author().isEmpty() && book.author().equals(other.author())
						: rank == 1 ? book != null && !book.get("category").isEmpty() && book.get("category").equals(other.get("category"))
						: type.equals(other.type())) {
					books.add(other);
				}
			}
		}
		int size = Math.max(1, request.intParam("PageSize", 10));
		int from = Math.min(books.size(), (Math.max(1, request.intParam("PageIndex", 1)) - 1) * size);
		return books.subList(from, Math.min(books.size(), from + size));
	}

	/** The page's books, each a record in the order of its parser. */
	private static Reply[] books(Request request, boolean page) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		List<Reply> books = new ArrayList<Reply>();
		for (Catalogue.Book other : recommended(request)) {
			int sameAuthor = book != null && book.author().equals(other.author()) ? 1 : 0;
			String href = FinderPage.bookAction(request.server, other);
			// 40026: bookId, bookName, authorName, imgUrl, introduce, restypecaption, readOnlineHref,
			// sameAuthor, extMsg; 40027: bookId, bookName, imgUrl, authorName, introduce,
			// restypecaption, readOnlineHref, sameAuthor
			books.add(page
					? Reply.of(Long.parseLong(other.id), other.name(), other.author(), "", other.get("intro"),
							other.get("category"), href, sameAuthor, "")
					: Reply.of(Long.parseLong(other.id), other.name(), "", other.author(), other.get("intro"),
							other.get("category"), href, sameAuthor));
		}
		return books.toArray(new Reply[0]);
	}

	/** 40026: the books, the reward, gift and comment links, the unread count, the ads, firstShare, shareLink. */
	private static Reply page(Request request) {
		String url = "ndaction:readuserdo(" + request.server.apiUrl() + "?bookid=%s&actionid=";
		return Reply.of(books(request, true), url + "40006,22)", url + "40019&booktype=0,34)", url + "30001,23)", 0,
				new Reply[0], (byte) 0, "");
	}
}
