/*
 * Part of the stand-in for the app's content server, which can't be had: the web comics of the
 * catalogue (type=webcomic), read in the app's web comic reader. Each file of a web comic's
 * chapters/ is a chapter's page, served at /webcomic/<book id>/<n>.html (n from 1); 118 names the
 * chapter to show (Response_118): DoType 0 the chapter ChapterId (0: the first), 1 the one before
 * it, 2 the one after it.
 */
package contentserver;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

class WebComicActions {

	static void register(ContentServer server) {
		server.action(118, WebComicActions::chapter);
		for (Catalogue.Book book : server.catalogue().books()) {
			if ("webcomic".equals(book.type())) {
				List<File> chapters = book.chapters();
				for (int n = 1; n <= chapters.size(); n++) {
					final File page = chapters.get(n - 1);
					server.page(pagePath(book, n), request -> Files.readAllBytes(page.toPath()));
				}
			}
		}
	}

	private static String pagePath(Catalogue.Book book, int n) {
		return "/webcomic/" + book.id + "/" + n + ".html";
	}

	/** 118: the chapter to show, with its page's address. */
	private static byte[] chapter(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null || !"webcomic".equals(book.type())) {
			return null;
		}
		List<File> chapters = book.chapters();
		int n = Math.max(1, request.intParam("ChapterId", 0)) + new int[] {0, -1, 1}[Math.min(2, Math.max(0,
				request.intParam("DoType", 0)))];
		if (n < 1 || n > chapters.size()) {
			return Reply.reply(10001, n < 1 ? "已经是第一话了" : "已经是最后一话了", 118, "", null);
		}
		String title = book.get("chapter." + chapters.get(n - 1).getName().replaceFirst("\\.html$", ""));
		// ChapterId, ChapterIndex, BookName, AuthorName, ChapterName, CoverUrl, Url
		return request.ok(Reply.of((long) n, (long) n - 1, book.name(), book.author(), title, "",
				request.server.baseUrl() + pagePath(book, n)));
	}
}
