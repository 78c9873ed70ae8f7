/*
 * Part of the stand-in for the app's content server, which can't be had: find.aspx, the page of
 * the home screen's finder tab (the online value find_tab_url_new names it). It lists the
 * catalogue's books, each a link that the app's own ndaction handling opens: readbyte with the
 * book's detail page (ActionID 8001 with the book's id, pull_tag 8001), as Utils.buildReadByteAction
 * builds it.
 */
package contentserver;

import java.nio.charset.StandardCharsets;

class FinderPage {

	static void register(ContentServer server) {
		server.page("/find.aspx", FinderPage::page);
	}

	/** The action that opens the book's detail page. */
	static String bookAction(ContentServer server, Catalogue.Book book) {
		return "ndaction:readbyte(" + server.apiUrl() + "?ActionID=8001&id=" + book.id + "&pull_tag=8001)";
	}

	private static byte[] page(Request request) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>发现</title></head><body>\n<ul>\n");
		for (Catalogue.Book book : request.server.catalogue().books()) {
			html.append("<li><a href=\"").append(escape(bookAction(request.server, book))).append("\">")
					.append(escape(book.name())).append("</a> ").append(escape(book.author()))
					.append("<p>").append(escape(book.get("intro"))).append("</p></li>\n");
		}
		return html.append("</ul>\n</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
