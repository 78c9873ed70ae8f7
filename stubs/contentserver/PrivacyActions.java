/*
 * Part of the stand-in for the app's content server, which can't be had: the privacy settings of a
 * user's personal page, whether others see the books that the user read recently and the user's
 * comments (1 shown, 0 hidden; both shown until the user changes them). 123 gives them
 * (Response_122: recent reading, then my comments), 122 keeps those that the request sends
 * (SetRecentBook, SetMyComment) for the run; a user's page (121, 1015) leaves out for others what
 * they hide. A guest is asked to sign in.
 */
package contentserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PrivacyActions {

	/** The settings kept, by the user's id: recent reading, my comments. */
	private static final Map<Long, int[]> SETTINGS = new ConcurrentHashMap<Long, int[]>();

	static void register(ContentServer server) {
		server.action(123, request -> AccountActions.withUser(request, user -> request.ok(Reply.of(settings(user)[0], settings(user)[1]))));
		server.action(122, request -> AccountActions.withUser(request, user -> save(request, user)));
	}

	private static int[] settings(Accounts.User user) {
		return SETTINGS.computeIfAbsent(user.id, id -> new int[] {1, 1});
	}

	/** Whether the one who asks sees the user's setting (0 recent reading, 1 my comments): the user, or one it shows to. */
	static boolean shown(Request request, Accounts.User user, int setting) {
		return user == request.server.accounts().of(request) || settings(user)[setting] == 1;
	}

	/** BaseResponse: keeps each setting that the request sends, 1 shown, anything else hidden. */
	private static byte[] save(Request request, Accounts.User user) {
		int[] settings = settings(user);
		String[] names = {"SetRecentBook", "SetMyComment"};
		for (int i = 0; i < names.length; i++) {
			if (request.param(names[i]).length() > 0) {
				settings[i] = request.intParam(names[i], 0) == 1 ? 1 : 0;
			}
		}
		return request.ok(null);
	}
}
