/*
 * Part of the stand-in for the app's content server, which can't be had: the accounts that it keeps
 * for the run, in memory, each found by the session id that the app sends with its requests (Sid).
 * A request without a known session is a guest's. The account service itself (register, login,
 * profile ...) answers through its own actions; the other actions read and change the balances.
 */
package contentserver;

import java.time.LocalDate;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Accounts {

	private static final AtomicLong NEXT_ID = new AtomicLong(100001);

	public static class User {
		public final long id;
		public final String name;
		/** As the app sends it: already encrypted by the app, compared as it is. */
		public String password;
		/** The account's balance and its gift balance, in the store's coins. */
		public int money;
		public int giftMoney;
		/** The month tickets that the user holds: rewards give them, votes for a book spend them. */
		public int tickets;
		public String nickname;
		/** 1 male, 2 female, 0 not set. */
		public int sex;
		public String introduction = "";
		public String country = "";
		public String province = "";
		public String city = "";
		public String birthday = "";
		public String email = "";
		/** The picture that the user uploaded, and how many times one was (the url changes with it). */
		public byte[] avatar;
		public int avatarVersion;
		/** The days signed in, those made up among them, and the Mondays of the weeks whose lottery was drawn. */
		public final Set<LocalDate> signedDays = Collections.synchronizedSet(new HashSet<LocalDate>());
		public final Set<LocalDate> madeUpDays = Collections.synchronizedSet(new HashSet<LocalDate>());
		public final Set<LocalDate> drawnWeeks = Collections.synchronizedSet(new HashSet<LocalDate>());
		/** What changed the balances: the bills of the pay service. */
		public final List<Record> records = new CopyOnWriteArrayList<Record>();
		/** The private messages that others sent to the user, and those the user sent. */
		public final List<Message> inbox = new CopyOnWriteArrayList<Message>();
		public final List<Message> sent = new CopyOnWriteArrayList<Message>();
		/** The seconds read on each day, as the reader reported them (50043). */
		public final Map<LocalDate, Integer> readSeconds = new ConcurrentHashMap<LocalDate, Integer>();
		/** The books (ids) that the user's session was served chapters of (1007), the newest first. */
		public final List<String> read = new CopyOnWriteArrayList<String>();
		/** The orders of the pay service, each the fields that it posted and its serial; none is ever paid. */
		public final List<Map<String, String>> orders = new CopyOnWriteArrayList<Map<String, String>>();
		/** The phone bound to the account (PhoneActions), and the number and code that the last 50013 made: kept, not sent. */
		public String phone = "";
		public String codePhone = "";
		public String phoneCode = "";

		public User(String name, String password) {
			this.id = NEXT_ID.getAndIncrement();
			this.name = name;
			this.password = password;
			this.nickname = name;
		}

		/** Adds gift coins, with the record of why. */
		public void reward(String title, int giftCoins) {
			giftMoney += giftCoins;
			records.add(new Record(title, giftCoins));
		}
	}

	/** A change of a balance. */
	public static class Record {
		public final String title;
		public final int amount;
		public final long time = System.currentTimeMillis();

		Record(String title, int amount) {
			this.title = title;
			this.amount = amount;
		}
	}

	/** A private message, numbered in the order that the server took them. */
	public static class Message {
		private static final AtomicLong NEXT = new AtomicLong(1);
		public final long id = NEXT.getAndIncrement();
		public final User from;
		public final User to;
		public final String text;
		public final long time = System.currentTimeMillis();

		Message(User from, User to, String text) {
			this.from = from;
			this.to = to;
			this.text = text;
		}
	}

	private final Map<String, User> bySession = new ConcurrentHashMap<String, User>();
	private final List<User> users = new CopyOnWriteArrayList<User>();
	/** The names handed out for registration (6044), with their account ids, not yet registered. */
	private final Map<String, Long> offered = new ConcurrentHashMap<String, Long>();

	/** The user whose session the request carries, or null for a guest. */
	public User of(Request request) {
		String sessionId = request.param("Sid");
		return sessionId.length() == 0 ? null : bySession.get(sessionId);
	}

	/** Starts a session of the user under that id. */
	public void open(String sessionId, User user) {
		bySession.put(sessionId, user);
	}

	/** Starts a new session of the user: its id. */
	public String login(User user) {
		String sessionId = UUID.randomUUID().toString().replace("-", "");
		open(sessionId, user);
		return sessionId;
	}

	/** The user of the session id, or null. */
	public User ofSession(String sessionId) {
		return sessionId == null ? null : bySession.get(sessionId);
	}

	/** The user of that account name (in any case), or null. */
	public User byName(String name) {
		for (User user : users) {
			if (user.name.equalsIgnoreCase(name)) {
				return user;
			}
		}
		return null;
	}

	/** The user of that id (or account name), or null. */
	public User byId(String id) {
		for (User user : users) {
			if (String.valueOf(user.id).equals(id)) {
				return user;
			}
		}
		return byName(id);
	}

	/** A name that no account has, with the id that registering it gives. */
	public synchronized String offerName() {
		String name;
		do {
			name = "reader" + (1000 + offered.size() + users.size());
		} while (byName(name) != null || offered.containsKey(name));
		offered.put(name, NEXT_ID.get());
		return name;
	}

	/** The id offered with the name, or -1 when it wasn't offered. */
	public long offeredId(String name) {
		Long id = offered.get(name);
		return id == null ? -1 : id;
	}

	/** Registers an account of that name; null when the name is taken. */
	public synchronized User register(String name, String password) {
		if (byName(name) != null) {
			return null;
		}
		offered.remove(name);
		User user = new User(name, password);
		users.add(user);
		return user;
	}

	/** Sends a message from one user to another. */
	public Message send(User from, User to, String text) {
		Message message = new Message(from, to, text);
		from.sent.add(message);
		to.inbox.add(message);
		return message;
	}
}
