/*
 * Part of the stand-in for the app's content server, which can't be had: EPUB books sold whole, each
 * a folder data/epubs/<id>/ (book.properties: name, author, price in coins; the book's files in
 * epub/). 107 (BookId) is the book's state (Response_107): its price, the coins that Accounts keeps
 * for the user, not a member (the VIP offer's link), and its address when it is free or the user
 * bought it. 108 buys it with coins (Response_108): the gift coins first, then the coins; with too
 * few it ends unpaid (10011, with the price and the coins), a guest is asked to sign in (10003).
 * The purchase is kept on the book and in the user's records; the book (/epubs/<id>.epub, zipped
 * from epub/) is served to its buyers alone, or to all when it is free. Nothing is paid with money.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class EpubBuyActions {
	private static final int UNPAID = 10011;

	static void register(ContentServer server, File data) throws IOException {
		Map<String, Catalogue.Book> books = new HashMap<String, Catalogue.Book>();
		File[] folders = new File(data, "epubs").listFiles(File::isDirectory);
		for (File folder : folders == null ? new File[0] : folders) {
			Catalogue.Book book = new Catalogue.Book(folder);
			books.put(book.id, book);
			server.page("/epubs/" + book.id + ".epub", request -> bought(book, request.server.accounts().byId(request.param("user")))
					? zip(new File(folder, "epub")) : null);
		}
		server.action(107, request -> state(request, books.get(request.param("BookId"))));
		server.action(108, request -> buy(request, books.get(request.param("BookId"))));
	}

	private static int price(Catalogue.Book book) {
		return Integer.parseInt(book.get("price").isEmpty() ? "0" : book.get("price"));
	}

	/** Whether the user may have the book: it is free, or the user bought it. */
	private static boolean bought(Catalogue.Book book, Accounts.User user) {
		return price(book) == 0 || user != null && "1".equals(book.get("bought.user." + user.id));
	}

	/** The book's address for the user. */
	private static String url(Request request, Catalogue.Book book, Accounts.User user) {
		return request.server.baseUrl() + "/epubs/" + book.id + ".epub" + (user == null ? "" : "?user=" + user.id);
	}

	/** bookId, bookName, price, discoutPrice, money, giftMoney, url: the head of both replies. */
	private static Reply head(Catalogue.Book book, Accounts.User user, String url) {
		return Reply.of(Long.parseLong(book.id), book.name(), price(book), 0, user == null ? 0 : user.money,
				user == null ? 0 : user.giftMoney, url);
	}

	/** 107: the price and the balance, and the address when the book is the user's already. */
	private static byte[] state(Request request, Catalogue.Book book) {
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		boolean mine = bought(book, user);
		// isFree, isVip, vipPromptStr, vipPromptLink
		return request.ok(head(book, user, mine ? url(request, book, user) : "").put(mine ? 1 : 0, (byte) 0,
				"开通VIP，畅读VIP书籍", "ndaction:tovipcenter(" + request.server.apiUrl() + "?ActionID=40071)"));
	}

	/** 108: the book bought with the user's coins, or unpaid. */
	private static byte[] buy(Request request, Catalogue.Book book) {
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		if (user == null) {
			return AccountActions.error(request, AccountActions.NOT_SIGNED_IN, "请先登录");
		}
		synchronized (user) {
			int price = bought(book, user) ? 0 : price(book);
			if (user.money + user.giftMoney < price) {
				return Reply.reply(UNPAID, "余额不足", 108, "", head(book, user, ""));
			}
			int gift = Math.min(price, user.giftMoney);
			user.giftMoney -= gift;
			user.money -= price - gift;
			if (price > 0) {
				book.set("bought.user." + user.id, "1");
				user.records.add(new Accounts.Record("购买《" + book.name() + "》", -price));
			}
		}
		return request.ok(head(book, user, url(request, book, user)));
	}

	/** The folder zipped, its mimetype file first, as an EPUB is. */
	private static byte[] zip(File folder) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder.toPath())) {
			files = walk.filter(Files::isRegularFile).sorted((a, b) -> a.endsWith("mimetype") ? -1 : b.endsWith("mimetype") ? 1 : a.compareTo(b))
					.collect(Collectors.toList());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			for (Path file : files) {
				out.putNextEntry(new ZipEntry(folder.toPath().relativize(file).toString().replace(File.separatorChar, '/')));
				out.write(Files.readAllBytes(file));
				out.closeEntry();
			}
		}
		return bytes.toByteArray();
	}
}
