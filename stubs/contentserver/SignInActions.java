/*
 * Part of the stand-in for the app's content server, which can't be had: the sign-in of the
 * server's users, by the rules of the data folder's signin.properties. Opening the sign-in page
 * (40046) signs today, once a day, for the day's gift coins; its calendar shows the last week and
 * this one, Monday to Sunday, and a past day of it that wasn't signed may be made up (40047), as
 * many days of the calendar as the rules allow; a week with a day signed has one lottery draw
 * (40048 lists the prizes, 40049 draws one).
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Random;

class SignInActions {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyyMMdd");
	/** The states of a day in Response_40046_SignItem.stat. */
	private static final int FUTURE = 0;
	private static final int TO_SIGN = 1;
	private static final int TO_MAKE_UP = 2;
	private static final int SIGNED = 3;

	private final int daily;
	private final int makeups;
	private final List<Integer> prizes = new ArrayList<Integer>();
	private final Random random = new Random();

	/** The data folder's signin.properties: the rules, and the daily reminder that 10011 gives. */
	static Properties rules(File data) throws IOException {
		Properties rules = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(data, "signin.properties")), StandardCharsets.UTF_8)) {
			rules.load(in);
		}
		return rules;
	}

	private SignInActions(File data) throws IOException {
		Properties rules = rules(data);
		daily = Integer.parseInt(rules.getProperty("daily").trim());
		makeups = Integer.parseInt(rules.getProperty("makeups").trim());
		for (String prize : rules.getProperty("prizes").split(",")) {
			prizes.add(Integer.valueOf(prize.trim()));
		}
	}

	static void register(ContentServer server, File data) throws IOException {
		SignInActions signIn = new SignInActions(data);
		server.action(40046, request -> AccountActions.withUser(request, user -> signIn.signPage(request, user)));
		server.action(40047, request -> AccountActions.withUser(request, user -> signIn.makeUp(request, user)));
		server.action(40048, request -> AccountActions.withUser(request, user -> request.ok(signIn.lottery(user))));
		server.action(40049, request -> AccountActions.withUser(request, user -> signIn.draw(request, user)));
	}

	private static LocalDate monday() {
		return LocalDate.now().with(DayOfWeek.MONDAY);
	}

	/** The first day of the calendar: the Monday of the last week. */
	private static LocalDate first() {
		return monday().minusWeeks(1);
	}

	private int madeUpInCalendar(Accounts.User user) {
		int count = 0;
		for (int i = 0; i < 14; i++) {
			count += user.madeUpDays.contains(first().plusDays(i)) ? 1 : 0;
		}
		return count;
	}

	private int signedThisWeek(Accounts.User user) {
		int count = 0;
		for (int i = 0; i < 7; i++) {
			count += user.signedDays.contains(monday().plusDays(i)) ? 1 : 0;
		}
		return count;
	}

	private boolean canDraw(Accounts.User user) {
		return signedThisWeek(user) > 0 && !user.drawnWeeks.contains(monday());
	}

	private String prizeTitle(int index) {
		return prizes.get(index) + "金豆";
	}

	/** Response_40046: signs today when it isn't yet (isSigned then tells that it wasn't), then the calendar. */
	private byte[] signPage(Request request, Accounts.User user) {
		LocalDate today = LocalDate.now();
		boolean wasSigned = !user.signedDays.add(today);
		if (!wasSigned) {
			user.reward("签到", daily);
		}
		List<Reply> days = new ArrayList<Reply>();
		int notSigned = 0;
		for (int i = 0; i < 14; i++) {
			LocalDate day = first().plusDays(i);
			boolean signed = user.signedDays.contains(day);
			int stat = day.isAfter(today) ? FUTURE : signed ? SIGNED : day.isEqual(today) ? TO_SIGN : TO_MAKE_UP;
			notSigned += stat == TO_MAKE_UP && !day.isBefore(monday()) ? 1 : 0;
			// label, coin, exp, enabled, gift, done, day, desc, canLottery, currentDay, date, stat, type
			days.add(Reply.of("", daily, 0, stat != FUTURE, daily, signed, String.valueOf(day.getDayOfMonth()), "",
					i == 13 && canDraw(user), day.isEqual(today), day.format(DATE), stat, 0));
		}
		List<Reply> books = new ArrayList<Reply>();
		for (Catalogue.Book book : request.server.catalogue().books()) {
			books.add(Reply.of(book.id, book.name(), "", FinderPage.bookAction(request.server, book)));
		}
		List<Reply> prizeItems = new ArrayList<Reply>();
		for (int i = 0; i < prizes.size(); i++) {
			prizeItems.add(Reply.of(prizeTitle(i), "", ""));
		}
		return request.ok(Reply.of(days.toArray(new Reply[0]), new Reply[0], books.toArray(new Reply[0]), "",
				daily, daily, Math.max(0, makeups - madeUpInCalendar(user)), signedThisWeek(user), signedThisWeek(user) * daily,
				Float.floatToIntBits(0f), "", "", wasSigned,
				// descript, achievementLink, backCanGetExp, backCanGetGift, flowWx, backRule, notSignCount
				"", "", 0, daily, "", "近两周可补签" + makeups + "天", notSigned,
				prizeItems.toArray(new Reply[0]), "", "", "", "", 0, new Reply[0], new Reply[0]));
	}

	/** BaseResponse: a past day of the calendar that wasn't signed is signed, while the make-ups last. */
	private byte[] makeUp(Request request, Accounts.User user) {
		LocalDate day;
		try {
			day = LocalDate.parse(request.param("date"), DATE);
		} catch (DateTimeParseException e) {
			return AccountActions.error(request, AccountActions.REFUSED, "日期不对");
		}
		if (day.isBefore(first()) || !day.isBefore(LocalDate.now()) || user.signedDays.contains(day)) {
			return AccountActions.error(request, AccountActions.REFUSED, "这一天不能补签");
		}
		if (madeUpInCalendar(user) >= makeups) {
			return AccountActions.error(request, AccountActions.REFUSED, "补签次数已用完");
		}
		user.signedDays.add(day);
		user.madeUpDays.add(day);
		user.reward("补签", daily);
		return Reply.reply(10000, "补签成功", 40047, "", null);
	}

	/** Response_40048: the prizes, whether the week has its draw and whether it was drawn. */
	private Reply lottery(Accounts.User user) {
		List<Reply> items = new ArrayList<Reply>();
		for (int i = 0; i < prizes.size(); i++) {
			items.add(Reply.of(i + 1, prizeTitle(i), ""));
		}
		return Reply.of(items.toArray(new Reply[0]), canDraw(user), user.drawnWeeks.contains(monday()), "");
	}

	/** Response_40049: the week's draw, one of the prizes, added to the gift coins. */
	private byte[] draw(Request request, Accounts.User user) {
		synchronized (user) {
			if (!canDraw(user)) {
				return AccountActions.error(request, AccountActions.REFUSED,
						user.drawnWeeks.contains(monday()) ? "本周已抽过奖" : "本周签到后才能抽奖");
			}
			int index = random.nextInt(prizes.size());
			user.drawnWeeks.add(monday());
			user.reward("抽奖", prizes.get(index));
			// id, num, rewardStr, type (0: not a book), no book
			return Reply.reply(10000, "抽奖成功", 40049, "", Reply.of(index + 1, prizes.get(index), "恭喜抽中" + prizeTitle(index), 0, 0));
		}
	}
}
