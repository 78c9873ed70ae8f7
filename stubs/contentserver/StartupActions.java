/*
 * Part of the stand-in for the app's content server, which can't be had: the replies to the
 * requests of the app's start (splash, home, shelf), each the plainest one that its parser in
 * ProtocolData reads as valid: this server has no ads, notices, topics or pushed books.
 */
package contentserver;

class StartupActions {

	static void register(ContentServer server) {
		// read as ProtocolData.BaseResponse (the header alone): the ad reports 32002 and 32005,
		// the start's 50016, the privacy consent 40078, the game download's 80012
		for (int actionId : new int[] {32002, 32005, 50016, 40078, 80012}) {
			server.action(actionId, request -> request.ok(null));
		}
		// Response_32003_Parser: the splash ads, an empty Advertise list
		server.action(32003, request -> request.ok(Reply.of(0)));
		// Response_32018_Parser: the shelf's ads, an empty list, then the rows between ads
		server.action(32018, request -> request.ok(Reply.of(0, 0)));
		// Response_601_Parser: isAppstore (0: the default tabs), ver
		server.action(601, request -> request.ok(Reply.of((byte) 0, "")));
		// Response_40025 (shelf gifts), TopicQuickResponse (10004, the drawer's topics) and
		// Response_3009 (notice groups): a count of no items
		for (int actionId : new int[] {40025, 10004, 3009}) {
			server.action(actionId, request -> request.ok(Reply.of(0)));
		}
		// Response_1014 (updates of shelf books): actionID, applicationID, nextUpdateTimeSpan,
		// then the books with news: none
		server.action(1014, request -> request.ok(Reply.of("", "", 0, 0)));
	}
}
