/*
 * Part of the stand-in for the app's content server, which can't be had: what readers report about
 * a chapter. 70032 (bookID, ChapterIndex, ErrorType, Message, netWorkType) keeps the report on the
 * book for the run, as its fields report.1, report.2 ... ("chapter|type|message"), and answers it
 * as a plain BaseResponse; a book that the catalogue lacks is not found.
 */
package contentserver;

class ReportActions {

	static void register(ContentServer server) {
		server.action(70032, ReportActions::report);
	}

	private static byte[] report(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("bookID"));
		if (book == null) {
			return null;
		}
		book.add("report", request.intParam("ChapterIndex", 0) + "|" + request.param("ErrorType") + "|" + request.param("Message"));
		return request.ok(null);
	}
}
