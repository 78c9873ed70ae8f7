/*
 * Part of the stand-in for the app's content server, which can't be had: the accounts that it keeps
 * for the run, in memory, each found by the session id that the app sends with its requests (Sid).
 * A request without a known session is a guest's. The account service itself (register, login,
 * profile ...) answers through its own actions; the other actions read and change the balances.
 */
package contentserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Accounts {

	public static class User {
		public final String name;
		public String password;
		/** The account's balance and its gift balance, in the store's coins. */
		public int money;
		public int giftMoney;

		public User(String name, String password) {
			this.name = name;
			this.password = password;
		}
	}

	private final Map<String, User> bySession = new ConcurrentHashMap<String, User>();

	/** The user whose session the request carries, or null for a guest. */
	public User of(Request request) {
		String sessionId = request.param("Sid");
		return sessionId.length() == 0 ? null : bySession.get(sessionId);
	}

	/** Starts a session of the user under that id. */
	public void open(String sessionId, User user) {
		bySession.put(sessionId, user);
	}
}
