/*
 * Part of the stand-in for the app's content server, which can't be had: reading a text novel of
 * the catalogue (type=text) online. 1007 lists a page of its chapters (GetChaptersResponse): a free
 * chapter is fetched from normalBaseUrl as a zip of its text file (/chapters/<book id>/<n>.zip, as
 * the app unpacks a chapter), a paid one (from paid_from on, price coins each) is bought through
 * vipBaseUrl (20002, see BuyActions); with them come the batch download's options (so many
 * chapters, see BuyActions' 20004), and the book is kept as one that the session's user read (the
 * personal page's, 121). 40004 is the book's info for the shelf (BookBasicInfo, its
 * cover a plain placeholder), for a web comic too, 80009 the reader's menu (Response_80009: the
 * comments kept on the book, and the listen item, which a text novel offers).
 */
package contentserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

class ReadingActions {

	/** The batch download's options: a number of chapters from the one chosen, 0 all that remain. */
	private static final int[] OPTIONS = {2, 10, 0};

	static void register(ContentServer server) {
		server.action(1007, ReadingActions::chapters);
		server.action(40004, ReadingActions::bookInfo);
		server.action(80009, ReadingActions::menu);
		for (Catalogue.Book book : server.catalogue().books()) {
			if (shelved(book)) {
				server.page(coverPath(book), request -> cover());
			}
			if ("text".equals(book.type())) {
				// only the free chapters are handed out: nobody pays here
				for (int index = 1; index <= book.chapters().size() && price(book, index) == 0; index++) {
					final File chapter = book.chapters().get(index - 1);
					server.page("/chapters/" + book.id + "/" + zipName(chapter), request -> zip(chapter));
				}
			}
		}
	}

	private static String coverPath(Catalogue.Book book) {
		return "/covers/" + book.id + ".png";
	}

	/** A book's cover: a plain placeholder, one solid shape. */
	static byte[] cover() throws IOException {
		BufferedImage image = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.GRAY);
		graphics.fillRect(0, 0, 60, 80);
		graphics.dispose();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		return bytes.toByteArray();
	}

	private static String zipName(File chapter) {
		return chapter.getName().replaceFirst("\\.txt$", "") + ".zip";
	}

	/** A zip of the chapter's text file. */
	private static byte[] zip(File chapter) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			out.putNextEntry(new ZipEntry(chapter.getName()));
			out.write(Files.readAllBytes(chapter.toPath()));
			out.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The text novel that the request names (BookId, resId or bid), or null. */
	static Catalogue.Book book(Request request) {
		Catalogue.Book book = anyBook(request);
		return book != null && "text".equals(book.type()) ? book : null;
	}

	/** The book of any type that the request names (BookId, resId or bid), or null. */
	private static Catalogue.Book anyBook(Request request) {
		String id = request.param("BookId");
		id = id.isEmpty() ? request.param("resId") : id;
		return request.server.catalogue().book(id.isEmpty() ? request.param("bid") : id);
	}

	/** Whether the book goes onto the shelf through 40004: a text novel or a web comic. */
	private static boolean shelved(Catalogue.Book book) {
		return "text".equals(book.type()) || "webcomic".equals(book.type());
	}

	/** The coins that the chapter (1 the first) costs: 0 before paid_from. */
	static int price(Catalogue.Book book, int index) {
		int paidFrom = book.get("paid_from").isEmpty() ? 0 : Integer.parseInt(book.get("paid_from"));
		return paidFrom > 0 && index >= paidFrom ? Integer.parseInt(book.get("price")) : 0;
	}

	/** The coins of count chapters from the chapter first on (count 0: all that remain). */
	static int price(Catalogue.Book book, int first, int count) {
		int last = count <= 0 ? book.chapters().size() : Math.min(book.chapters().size(), first + count - 1);
		int sum = 0;
		for (int index = first; index <= last; index++) {
			sum += price(book, index);
		}
		return sum;
	}

	/** The address of the chapter's zip. */
	static String chapterUrl(ContentServer server, Catalogue.Book book, int index) {
		return baseUrl(server, book) + zipName(book.chapters().get(index - 1));
	}

	private static String baseUrl(ContentServer server, Catalogue.Book book) {
		return server.baseUrl() + "/chapters/" + book.id + "/";
	}

	/** The batch download's options (MulityWMLInfo), priced from the chapter first on. */
	static Reply[] options(ContentServer server, Catalogue.Book book, int first) {
		List<Reply> options = new ArrayList<Reply>();
		for (int count : OPTIONS) {
			int coins = price(book, first, count);
			// autoID, name, value (the number of chapters shown), discount, href, coin, originCoin
			options.add(Reply.of("batch" + count, count == 0 ? "剩余全部" : count + "章", String.valueOf(count), "",
					server.apiUrl() + "?actionid=20004&typevalue=" + (count == 0 ? -1 : count), coins, coins));
		}
		return options.toArray(new Reply[0]);
	}

	/** 1007: a page (pi, ps) of the book's chapters. */
	private static byte[] chapters(Request request) throws IOException {
		Catalogue.Book book = book(request);
		if (book == null) {
			return null;
		}
		ContentServer server = request.server;
		Accounts.User user = server.accounts().of(request);
		if (user != null) {
			user.read.remove(book.id);
			user.read.add(0, book.id);
		}
		List<File> files = book.chapters();
		int pageSize = Math.max(1, request.intParam("ps", 100));
		int pages = Math.max(1, (files.size() + pageSize - 1) / pageSize);
		int page = Math.min(pages, Math.max(1, request.intParam("pi", 1)));
		List<Reply> notes = new ArrayList<Reply>();
		StringBuilder titles = new StringBuilder();
		for (int index = (page - 1) * pageSize + 1; index <= Math.min(files.size(), page * pageSize); index++) {
			String title = book.chapterTitle(files.get(index - 1));
			String coins = String.valueOf(price(book, index));
			titles.append(title).append('\n');
			// chapterId, bookId, name, content, fileUrl, md5, size, createTime, updateTime, index,
			// status, duration, adModel, buymessagevalue, coin, coin_original, id, isLock, itemid,
			// license ("1" to be bought), url (under normalBaseUrl), voice_length, voice_url
			notes.add(Reply.of(String.valueOf(index), book.id, title, "", "", "", String.valueOf(files.get(index - 1).length()),
					"", "", index, 0, 0, 0, coins, coins, coins, index, "0", String.valueOf(index),
					price(book, index) > 0 ? "1" : "0", zipName(files.get(index - 1)), "", ""));
		}
		return request.ok(Reply.of("本章需要{0}币", book.name(), baseUrl(server, book), server.apiUrl() + "?ActionID=20002", "0",
				notes.toArray(new Reply[0]), 1, Reply.of(page, pages, pageSize, files.size()),
				"0", "0", 0, "", 0, "", 0, 0, 0, 0, Integer.toHexString(titles.toString().hashCode()), (byte) 0, "", "",
				options(server, book, (page - 1) * pageSize + 1), "", ""));
	}

	/** 40004: the book's info for its shelf entry. */
	private static byte[] bookInfo(Request request) throws IOException {
		Catalogue.Book book = anyBook(request);
		if (book == null || !shelved(book)) {
			return null;
		}
		List<File> files = book.chapters();
		File last = files.get(files.size() - 1);
		String lastTitle = book.chapterTitle(last);
		String updated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(last.lastModified()));
		// bookId, name, author, imgUrl, introduce, star, readerNum, focusNum, updateChapter,
		// updatetime, chapterNum, lastChapterId, nextChapterId, chapterName, cName, site, downUrl_txt
		return request.ok(Reply.of(Long.parseLong(book.id), book.name(), book.author(),
				request.server.baseUrl() + coverPath(book), book.get("intro"), 0, 0, 0,
				lastTitle, updated, files.size(), (long) files.size(), 0L, lastTitle, book.get("category"), "", ""));
	}

	/** 80009: the reader's menu for the book (bid): its comments' count, the listen item, one version. */
	private static byte[] menu(Request request) {
		Catalogue.Book book = book(request);
		if (book == null) {
			return null;
		}
		return request.ok(Reply.of(CommentActions.comments(book).size(), (byte) 1, "", "0"));
	}
}
