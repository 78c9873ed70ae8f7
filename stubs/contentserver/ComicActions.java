/*
 * Part of the stand-in for the app's content server, which can't be had: the comic reader's
 * requests, computed from the catalogue's comics (type=comic: each folder of chapters/ a chapter
 * whose pictures, served under /files/, are its pages in the order of their names; book.properties
 * names the chapters (chapter.<folder>) and from which chapter on they cost price coins each
 * (paid_from)). 119 a comic's information, 117 a page of its contents (these two also for a web
 * comic, type=webcomic, whose chapters are pages: see WebComicActions), 20022 the pictures of a
 * chapter, 20023 an offer of the contents. Nobody can pay here: buying a chapter (20022 for one to
 * be paid for, or 20023) ends unpaid, its balance too low (10011, with the price and the balance
 * that Accounts keeps for the user; a guest has none: the comic reader's buy flow has no sign-in
 * step to send one to).
 */
package contentserver;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ComicActions {
	private static final int UNPAID = 10011;

	static void register(ContentServer server) {
		server.action(119, ComicActions::information);
		server.action(117, ComicActions::contents);
		server.action(20022, ComicActions::pictures);
		server.action(20023, ComicActions::offer);
	}

	/** The comic (or web comic) of the request's BookId, or null. */
	private static Catalogue.Book comic(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		return book != null && ("comic".equals(book.type()) || "webcomic".equals(book.type())) ? book : null;
	}

	/** The place (from 1) of the chapter that the request's ChapterId (its folder's name) names, or 0. */
	private static int chapter(Catalogue.Book book, Request request) {
		List<File> chapters = book.chapters();
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).getName().equals(request.param("ChapterId"))) {
				return i + 1;
			}
		}
		return 0;
	}

	/**
	 * Response_119: whether the reader asked for its update reminder, the comic's name and author, its
	 * first picture as its cover; shown as pages (2).
	 */
	private static byte[] information(Request request) {
		Catalogue.Book book = comic(request);
		if (book == null) {
			return null;
		}
		List<File> pictures = book.chapters().isEmpty() ? new ArrayList<File>() : pages(book.chapters().get(0));
		String cover = pictures.isEmpty() ? "" : request.server.fileUrl(pictures.get(0));
		return request.ok(Reply.of(UpdateRemindActions.of(request, book), book.name(), book.author(), 0, "", "", cover, 2));
	}

	/** Response_117: a page (pi, of ps chapters) of the contents, with the offer that buys a chapter. */
	private static byte[] contents(Request request) {
		Catalogue.Book book = comic(request);
		if (book == null) {
			return null;
		}
		List<File> chapters = book.chapters();
		int size = Math.max(1, request.intParam("ps", 100));
		int page = Math.max(1, request.intParam("pi", 1));
		List<Reply> rows = new ArrayList<Reply>();
		for (int place = (page - 1) * size + 1; place <= Math.min(chapters.size(), page * size); place++) {
			// a web comic's chapter (its page 001.html) is read by its number (118)
			String folder = chapters.get(place - 1).getName().replaceFirst("\\.html$", "");
			int price = ReadingActions.price(book, place);
			// Coin, Id, Index, License ("1": to be paid for), Name, ReadNdaction
			rows.add(Reply.of(String.valueOf(price), folder, String.valueOf(place), price > 0 ? "1" : "0",
					book.get("chapter." + folder), "ndaction:cartoonreadonline(bookid=" + book.id
							+ "&restype=" + ("comic".equals(book.type()) ? 0 : 1) + "&ndaction_cartoon_chapter_id=" + place + ")"));
		}
		Reply paging = Reply.of(page, (chapters.size() + size - 1) / size, size, chapters.size());
		// coin, originCoin, discount, name, autoID, value, href (the chapter's id is added), isSelected
		Reply offer = Reply.of(0, 0, "0", "本话", "1", "1", request.server.apiUrl() + "?ActionID=20023&BookId=" + book.id,
				(byte) 0);
		// PageInfo, Md5, notes, AutoPayStatus, FreeTips, bookismulity, offers, Caption, VipPromptStr,
		// BuyMessageFormat, VipPromptLink, chapters
		return request.ok(Reply.of(1, paging, "", new Reply[0], 0, "", "0", new Reply[] { offer }, "", "", "本话{0}币", "",
				rows.toArray(new Reply[0])));
	}

	/** Response_20022: the chapter's pictures; one to be paid for is bought, which ends unpaid. */
	private static byte[] pictures(Request request) {
		Catalogue.Book book = comic(request);
		int place = book == null ? 0 : chapter(book, request);
		if (place == 0) {
			return null;
		}
		if (ReadingActions.price(book, place) > 0) {
			int[] balance = balance(request);
			return Reply.reply(UNPAID, "余额不足", 20022, "",
					Reply.of(new Reply[0], "", "", balance[0], balance[1], ReadingActions.price(book, place)));
		}
		File chapter = book.chapters().get(place - 1);
		List<File> pages = pages(chapter);
		Reply[] items = new Reply[pages.size()];
		for (int i = 0; i < items.length; i++) {
			// value, name, current, total, downloadUrl
			items[i] = Reply.of(pages.get(i).getName(), book.get("chapter." + chapter.getName()), i + 1, items.length,
					request.server.fileUrl(pages.get(i)));
		}
		return request.ok(Reply.of(items, "", "", 0, 0, 0));
	}

	/** Response_20023: the contents' offer, taken for a chapter: unpaid, at the chapter's price. */
	private static byte[] offer(Request request) {
		Catalogue.Book book = comic(request);
		int place = book == null ? 0 : chapter(book, request);
		if (place == 0) {
			return null;
		}
		int[] balance = balance(request);
		// item (message, href, needTips), imgUrl, linkUrl, money, giftMoney, need
		return Reply.reply(UNPAID, "余额不足", 20023, "", Reply.of("", "", 0, "", "", balance[0], balance[1], ReadingActions.price(book, place)));
	}

	/** The pictures of a chapter, in the order of their names. */
	private static List<File> pages(File chapter) {
		File[] pages = chapter.listFiles(File::isFile);
		if (pages == null) {
			return new ArrayList<File>();
		}
		Arrays.sort(pages);
		return Arrays.asList(pages);
	}

	/** The user's coins and gift coins, as Accounts keeps them; a guest has none. */
	private static int[] balance(Request request) {
		Accounts.User user = request.server.accounts().of(request);
		return user == null ? new int[2] : new int[] { user.money, user.giftMoney };
	}
}
