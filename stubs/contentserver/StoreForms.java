/*
 * Part of the stand-in for the app's content server, which can't be had: the pages of the store
 * and the search (the 8001 layout that Response_8001 and PortalForm_Parser read), their forms, and
 * the items of the forms' styles (PortalItem_Style<n>_Parser), each computed from a book of the
 * catalogue.
 */
package contentserver;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class StoreForms {

	/** The form styles used (NdDataConst.FormStyle). */
	static final int TOP_TXT = 3, WIN_MIX = 4, WIN_MESSAGE = 5, TOP_IMG = 8, COMMENT = 9;

	private static final Reply[] NONE = new Reply[0];

	private StoreForms() {
	}

	/**
	 * A page: actionID, applicationID, nextUpdateTimeSpan, title, focusTabID, frameName, its forms,
	 * focusFormName, headButton, buttonAction, firstShare.
	 */
	static Reply page(String title, List<Reply> forms) {
		return Reply.of("", "", 0, title, 0, "", forms.toArray(NONE), "", 0, "", (byte) 0);
	}

	/** A visible form of a style, its caption (none: "") and items, in PortalForm_Parser's order. */
	static Reply form(int style, String caption, List<Reply> items) {
		int n = items.size();
		return Reply.of("", 0, 0L, "", 0L, n, 1, 0, caption, "", n, 0, "", "", "", 0, "", 0L,
				"", "", "", "", "", 0, 0, 0, 0, 0, 1, NONE, NONE,
				1, caption, "", 0L, "", "", 0, "", 0, "", "", 0,
				style, 0, "", caption, 0, 0, 0, items.toArray(NONE),
				0L, "", "", 0, 0, 0, 0, "", "", "", 1, n, n, 1, "", 0, "", 0, "", "");
	}

	/**
	 * A book as a row of a list (PortalItem_Style4), a link to its detail page as the finder page
	 * links it; isSearch 1 draws it as a search result.
	 */
	static Reply bookRow(ContentServer server, Catalogue.Book book, int isSearch) {
		return Reply.of(FinderPage.bookAction(server, book), NONE, "", book.author(), "", bookType(book), book.get("category"),
				"", Long.parseLong(book.id), "", "", book.get("intro"), "", isSearch, "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", book.name(), "", "", 0);
	}

	/**
	 * The head of a detail page (PortalItem_Style8): the name, then author and category, and the
	 * collect action with whether the request's user collected the book.
	 */
	static Reply bookHead(Request request, Catalogue.Book book) {
		return Reply.of("", book.author() + " · " + book.get("category"), FavoriteActions.collectAction(request.server, book),
				"", "", FavoriteActions.collected(request, book), "", "", "", "", "", "",
				book.id, "", book.name(), "");
	}

	/** A block of text (PortalItem_Style5): title, then the text, in full. */
	static Reply text(String title, String text) {
		return text(title, text, NONE);
	}

	/** A block of text with its pictures (PortalItem_Style5_Img: BigImg, Img), which show above it. */
	static Reply text(String title, String text, Reply[] pictures) {
		return Reply.of("", pictures, "", "", text, 0, "", title, "", "", "", "");
	}

	/**
	 * The pictures of a book's intro: a comic's are the first picture of each of its first three
	 * chapters (the row shows three), large and small alike; other books have none.
	 */
	static Reply[] introPictures(ContentServer server, Catalogue.Book book) {
		List<Reply> pictures = new ArrayList<Reply>();
		if ("comic".equals(book.type())) {
			for (File chapter : book.chapters()) {
				File[] pages = chapter.listFiles(File::isFile);
				if (pages != null && pages.length > 0 && pictures.size() < 3) {
					Arrays.sort(pages);
					pictures.add(Reply.of(server.fileUrl(pages[0]), server.fileUrl(pages[0])));
				}
			}
		}
		return pictures.toArray(NONE);
	}

	/** A word of a list of words (PortalItem_Style3): the word is its left text. */
	static Reply word(String word) {
		return Reply.of("", "", "", "", "", "", word, "", "", "", "", "", "", 0);
	}

	/**
	 * A comment (PortalItem_Style9): its writer and text, and the control of its menu (PortalItem_Style7:
	 * href, caption, img, maskImg, mockType, no subForm) that replies to it (7001 with its CommentId;
	 * nick_name, its writer, titles the reply screen). A writer who has an account comes with a picture
	 * of the cover type (imgType 0, ImgType.BOOK_COVER) and the link to the writer's page
	 * (readusermessage, whose second parameter is the UserId of 1015).
	 */
	static Reply comment(ContentServer server, Catalogue.Book book, int number, String user, String text) {
		String reply = "ndaction:readuserdo(" + server.apiUrl() + "?ActionID=7001&BookId=" + book.id + "&CommentId=" + number
				+ "&nick_name=" + user + ",5)";
		Reply[] controls = {Reply.of(reply, "回复", "", "", 0, 0)};
		Accounts.User writer = server.accounts().byName(user);
		String picture = writer == null ? "" : AccountActions.pictureUrl(server, writer);
		String page = writer == null ? "" : "ndaction:readusermessage(" + server.apiUrl() + "?ActionID=1015&UserId=" + writer.id
				+ "&source=0)";
		return Reply.of("", "", "", NONE, book.id + "-" + number, "", text, controls, "", "", 0, (long) number, picture, "0", "",
				0, "", 0, "", 0, "", 0, "", "", "", 0, "", "", "", "", user, page);
	}

	/** The comments of book.properties: comment.1, comment.2, ... each "writer|text". */
	static List<Reply> comments(ContentServer server, Catalogue.Book book) {
		List<Reply> comments = new ArrayList<Reply>();
		List<String> kept = CommentActions.comments(book);
		for (int n = 1; n <= kept.size(); n++) {
			String[] parts = kept.get(n - 1).split("\\|", 2);
			comments.add(comment(server, book, n, parts[0], parts.length > 1 ? parts[1] : ""));
		}
		return comments;
	}

	/**
	 * The action that starts reading the book, by its type, as the app's own links are: a text
	 * novel's chapter list (readuserdo, 14), a comic's or a web comic's reader (cartoonreadonline,
	 * restype 0 or 1), an audio book's player (tovoiceplayer, 1 one of ours).
	 */
	static String readAction(ContentServer server, Catalogue.Book book) {
		if ("comic".equals(book.type()) || "webcomic".equals(book.type())) {
			return "ndaction:cartoonreadonline(bookid=" + book.id + "&restype=" + ("comic".equals(book.type()) ? 0 : 1)
					+ "&name=" + encode(book.name()) + ")";
		}
		if ("audio".equals(book.type())) {
			return "ndaction:tovoiceplayer(id=" + book.id + "&type=1)";
		}
		return "ndaction:readuserdo(" + server.apiUrl() + "?bookid=" + book.id + "&siteid=&name=" + book.name() + ",14)";
	}

	/** MixCommonCreator's labels: 2 a comic, 3 a sound book, 0 a text (labelled by its category). */
	private static int bookType(Catalogue.Book book) {
		return "comic".equals(book.type()) ? 2 : "audio".equals(book.type()) ? 3 : 0;
	}

	static String encode(String text) {
		try {
			return URLEncoder.encode(text, StandardCharsets.UTF_8.name());
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
