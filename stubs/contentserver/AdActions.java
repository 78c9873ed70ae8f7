/*
 * Part of the stand-in for the app's content server, which can't be had: the reader's ad services,
 * which answer as the ad SDKs' stand-ins do: there is no ad and nobody is a member. 32010 (the
 * reward video that removes a chapter's ads, or a chapter's end text) has no video to give; 30010,
 * a chapter's online information, gives the count of the book's comments and, as no reader is a
 * member, the offer of a video that removes the ads (showremovead); 3500, the app's report of what
 * the user did (action, S0, S1, F0), is kept for the run.
 */
package contentserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class AdActions {

	/** The reports kept, each "action|S0|S1|F0". */
	private final List<String> reports = new CopyOnWriteArrayList<String>();

	static void register(ContentServer server) {
		AdActions ads = new AdActions();
		server.action(32010, request -> AccountActions.error(request, AccountActions.REFUSED, "暂无视频"));
		server.action(30010, AdActions::chapterInfo);
		server.action(3500, ads::report);
	}

	/**
	 * Response_30010: no author's word, gifts or chosen comments, no supports, the book's comments'
	 * count, and the offer (vip) of a video that removes the ads.
	 */
	private static byte[] chapterInfo(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		if (book == null) {
			return null;
		}
		return request.ok(Reply.of(0, 0, 0, 0, CommentActions.comments(book).size(),
				1, Reply.of("看视频 免广告", "", "ndaction:showremovead()")));
	}

	/** BaseResponse: keeps the report. */
	private byte[] report(Request request) {
		reports.add(request.param("action") + "|" + request.param("S0") + "|" + request.param("S1") + "|" + request.param("F0"));
		return request.ok(null);
	}
}
