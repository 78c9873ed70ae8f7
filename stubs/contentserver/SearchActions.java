/*
 * Part of the stand-in for the app's content server, which can't be had: the search. 105 gives
 * the hot words (the catalogue's book names), 5002 the suggestions for a keyword (the matching
 * names and authors as words, and the matching books as links), 5001 the results (the matching
 * books). A book matches when its name or author contains the keyword, in any case.
 */
package contentserver;

import java.util.ArrayList;
import java.util.List;

class SearchActions {

	private static final String[] COLOURS = {"#E8554E", "#3D8EF0", "#F5A623", "#4CB050"};

	static void register(ContentServer server) {
		server.action(105, SearchActions::hotWords);
		server.action(5002, SearchActions::suggestions);
		server.action(5001, SearchActions::results);
	}

	/** Response_105: the words, each its name, colour and icon. */
	private static byte[] hotWords(Request request) {
		List<Reply> words = new ArrayList<Reply>();
		for (Catalogue.Book book : request.server.catalogue().books()) {
			words.add(Reply.of(book.name(), COLOURS[words.size() % COLOURS.length], ""));
		}
		return request.ok(Reply.of((Object) words.toArray(new Reply[0])));
	}

	/** A page whose TOP_TXT form holds the matching words and whose WIN_MIX form the matching books. */
	private static byte[] suggestions(Request request) {
		String keyword = request.param("Keyword").trim();
		List<Reply> words = new ArrayList<Reply>();
		List<Reply> links = new ArrayList<Reply>();
		for (Catalogue.Book book : matches(request.server, keyword)) {
			words.add(StoreForms.word(contains(book.name(), keyword) ? book.name() : book.author()));
			links.add(StoreForms.bookRow(request.server, book, 1));
		}
		List<Reply> forms = new ArrayList<Reply>();
		forms.add(StoreForms.form(StoreForms.TOP_TXT, "", words));
		forms.add(StoreForms.form(StoreForms.WIN_MIX, "", links));
		return request.ok(StoreForms.page(keyword, forms));
	}

	/** A page of the matching books, or of a line that says there are none. */
	private static byte[] results(Request request) {
		String keyword = request.param("Keyword").trim();
		List<Reply> rows = new ArrayList<Reply>();
		for (Catalogue.Book book : matches(request.server, keyword)) {
			rows.add(StoreForms.bookRow(request.server, book, 1));
		}
		List<Reply> forms = new ArrayList<Reply>();
		if (rows.isEmpty()) {
			List<Reply> line = new ArrayList<Reply>();
			line.add(StoreForms.text("", "没有找到与“" + keyword + "”相关的书"));
			forms.add(StoreForms.form(StoreForms.WIN_MESSAGE, "", line));
		} else {
			forms.add(StoreForms.form(StoreForms.WIN_MIX, "", rows));
		}
		return request.ok(StoreForms.page(keyword, forms));
	}

	/** The books whose name or author contains the keyword; none for an empty keyword. */
	static List<Catalogue.Book> matches(ContentServer server, String keyword) {
		List<Catalogue.Book> books = new ArrayList<Catalogue.Book>();
		for (Catalogue.Book book : server.catalogue().books()) {
			if (keyword.length() > 0 && (contains(book.name(), keyword) || contains(book.author(), keyword))) {
				books.add(book);
			}
		}
		return books;
	}

	private static boolean contains(String text, String keyword) {
		return text.toLowerCase().contains(keyword.toLowerCase());
	}
}
