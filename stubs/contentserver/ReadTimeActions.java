/*
 * Part of the stand-in for the app's content server, which can't be had: the reading time of its
 * users. 50043 (Times, the seconds read since the reader's last report) adds them to the
 * signed-in user's day (Accounts.User.readSeconds); the user's info (1001) gives today's as the
 * minutes read (readTimeStr). A guest is asked to sign in.
 */
package contentserver;

import java.time.LocalDate;

class ReadTimeActions {

	static void register(ContentServer server) {
		server.action(50043, request -> AccountActions.withUser(request, user -> report(request, user)));
	}

	/**
	 * The minutes that the user read today, to the nearest: each report counts from the answer to
	 * the last one, a little less than the minute between them.
	 */
	static String today(Accounts.User user) {
		Integer seconds = user.readSeconds.get(LocalDate.now());
		return String.valueOf(seconds == null ? 0 : (seconds + 30) / 60);
	}

	private static byte[] report(Request request, Accounts.User user) {
		int seconds = request.intParam("Times", 0);
		if (seconds <= 0) {
			return AccountActions.error(request, AccountActions.REFUSED, "阅读时长无效");
		}
		user.readSeconds.merge(LocalDate.now(), seconds, Integer::sum);
		return request.ok(null);
	}
}
