/*
 * Part of the stand-in for the app's content server, which can't be had: the book store. 10011 is
 * the store's config (Response_10011): its tabs, one for the whole catalogue and one for each
 * category, and the search url. 8001 is a page of forms (Response_8001): a tab's list of books, or
 * with a book's id its detail page (its head, intro and the comments that its book.properties holds).
 * The config also gives the sign-in's daily reminder, its time and message from signin.properties.
 */
package contentserver;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

class StoreActions {

	/** The name of the first tab, the one with every book. */
	static final String ALL = "精选";

	static void register(ContentServer server, File data) throws IOException {
		Properties signIn = SignInActions.rules(data);
		server.action(10011, request -> config(request, signIn));
		server.action(8001, StoreActions::page);
	}

	/** The url of a tab's page: all books, or those of a category. */
	static String tabUrl(ContentServer server, String category) {
		return server.apiUrl() + "?ActionID=8001" + (category == null ? "" : "&category=" + StoreForms.encode(category));
	}

	private static byte[] config(Request request, Properties signIn) {
		ContentServer server = request.server;
		List<Reply> tabs = new ArrayList<Reply>();
		// a section: name, count, url
		tabs.add(Reply.of(ALL, server.catalogue().books().size(), tabUrl(server, null)));
		Set<String> categories = new LinkedHashSet<String>();
		for (Catalogue.Book book : server.catalogue().books()) {
			categories.add(book.get("category"));
		}
		categories.remove("");
		for (String category : categories) {
			tabs.add(Reply.of(category, books(server, category).size(), tabUrl(server, category)));
		}
		Reply[] groups = {Reply.of("书城", tabs.toArray(new Reply[0]))};
		String searchUrl = server.apiUrl() + "?ActionID=5001";
		// actionID, applicationID, nextUpdateTimeSpan, the index and detail urls, searchUrl,
		// clientReadCommentUrl, the six lengths and amounts of comments and rewards, clientFrame,
		// clientFrameType, the 16 urls and flags of recommendations and pushes, fetchUrl,
		// addToShelfNum, rabbitMQUrl, signTime, signMsg, cpGameMap (none), quickRecharge (none)
		return request.ok(Reply.of("", "", 0, tabUrl(server, null), "", "", "", "", "", searchUrl, "",
				500, 500, 500, 500, 500, 0, groups, 0,
				"", "", "", "", "", "", "", 0, "", "", "", "", "", "", "", "", 0, "",
				signIn.getProperty("remindtime"), signIn.getProperty("remindmessage"), 0, 0));
	}

	private static byte[] page(Request request) {
		ContentServer server = request.server;
		String id = request.param("id");
		List<Reply> forms = new ArrayList<Reply>();
		if (id.length() > 0) {
			Catalogue.Book book = server.catalogue().book(id);
			if (book == null) {
				return null;
			}
			forms.add(StoreForms.form(StoreForms.TOP_IMG, "", list(StoreForms.bookHead(request, book))));
			forms.add(StoreForms.form(StoreForms.WIN_MESSAGE, "简介", list(StoreForms.text("", book.get("intro"), StoreForms.introPictures(server, book)))));
			List<Reply> comments = StoreForms.comments(server, book);
			if (!comments.isEmpty()) {
				forms.add(StoreForms.form(StoreForms.COMMENT, "书评", comments));
			}
			// the page's bottom bar: reward, comment, gift, and the read button's action
			forms.add(CommentActions.bottomBar(server, book));
			return request.ok(StoreForms.page(book.name(), forms));
		}
		String category = request.param("category");
		List<Reply> rows = new ArrayList<Reply>();
		for (Catalogue.Book book : books(server, category.length() > 0 ? category : null)) {
			rows.add(StoreForms.bookRow(server, book, 0));
		}
		forms.add(StoreForms.form(StoreForms.WIN_MIX, category.length() > 0 ? category : ALL, rows));
		return request.ok(StoreForms.page(category.length() > 0 ? category : ALL, forms));
	}

	/** The books of a category, all of them for null. */
	private static List<Catalogue.Book> books(ContentServer server, String category) {
		List<Catalogue.Book> books = new ArrayList<Catalogue.Book>();
		for (Catalogue.Book book : server.catalogue().books()) {
			if (category == null || category.equals(book.get("category"))) {
				books.add(book);
			}
		}
		return books;
	}

	private static List<Reply> list(Reply item) {
		List<Reply> items = new ArrayList<Reply>();
		items.add(item);
		return items;
	}
}
