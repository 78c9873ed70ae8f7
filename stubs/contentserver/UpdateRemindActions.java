/*
 * Part of the stand-in for the app's content server, which can't be had: a book's update reminder.
 * 70006 switches it (BookIDS, the books' ids; StateType 1 on, 0 off) for the reader who asks: the
 * signed-in user, or a guest by the device's guid that the app sends. It is kept on the book for the
 * run, and the book's information gives it back as HasUpdateRemind (111 for an audio book, 119 for a
 * comic).
 */
package contentserver;

class UpdateRemindActions {

	static void register(ContentServer server) {
		server.action(70006, UpdateRemindActions::remind);
	}

	/** The book's field that keeps the reader's choice. */
	private static String field(Request request) {
		Accounts.User user = request.server.accounts().of(request);
		return "remind." + (user != null ? "user." + user.id : "guest." + request.param("guid"));
	}

	/** HasUpdateRemind: 1 when the reader asked for the book's update reminder, else 0. */
	static int of(Request request, Catalogue.Book book) {
		return "1".equals(book.get(field(request))) ? 1 : 0;
	}

	/** 70006 (BaseResponse): keeps the choice on each book named. */
	private static byte[] remind(Request request) {
		String state = request.intParam("StateType", 0) == 1 ? "1" : "0";
		boolean found = false;
		for (String id : request.param("BookIDS").split(",")) {
			Catalogue.Book book = request.server.catalogue().book(id.trim());
			if (book != null) {
				book.set(field(request), state);
				found = true;
			}
		}
		return found ? request.ok(null) : null;
	}
}
