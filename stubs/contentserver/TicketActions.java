/*
 * Part of the stand-in for the app's content server, which can't be had: the month tickets that a
 * signed-in reader votes for a book. A user holds the tickets that rewards gave
 * (Accounts.User.tickets); a book keeps the votes that it took for the run
 * (ticket.<n>=user|tickets|day|content). 40013 (bookId) gives the user's tickets, the book, its votes
 * of the month and of the day, the coins of the least reward that gives a ticket and the counts that
 * the user may vote at once (those of data/tickets.properties that the user holds) as
 * Response_40013; 40013 with ticket (the ticket screen's link, with id, ticket and content) votes
 * that many, answered as Response_7001 with the book's votes of the month. Too few tickets: 10001;
 * a guest: 10003.
 */
package contentserver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

class TicketActions {

	static void register(ContentServer server) {
		server.action(40013, TicketActions::ticket);
	}

	private static byte[] ticket(Request request) throws IOException {
		if (request.param("ticket").length() > 0) {
			return vote(request);
		}
		Catalogue.Book book = request.server.catalogue().book(request.param("bookId"));
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		if (user == null) {
			return AccountActions.error(request, 10003, "请先登录");
		}
		Properties data = new Properties();
		try (Reader in = new InputStreamReader(new FileInputStream(new File(ContentServer.DATA, "tickets.properties")),
				StandardCharsets.UTF_8)) {
			data.load(in);
		}
		List<Object> fields = new ArrayList<Object>();
		// nickName, uImg, ticket, ticketHelpUrl, rewardAction, bookName, authorName, ticketMonth,
		// ticketDay, caughtup, nextTicketCoin
		fields.addAll(Arrays.asList(user.nickname, "", user.tickets, "", "", book.name(), book.author(),
				votes(book, LocalDate.now().toString().substring(0, 7)), votes(book, LocalDate.now().toString()), 0,
				nextTicketCoin()));
		// ticketCfgs (a count, then the counts), superMsg
		List<Integer> choices = new ArrayList<Integer>();
		for (String choice : data.getProperty("choices", "").split("\\|")) {
			if (!choice.trim().isEmpty() && Integer.parseInt(choice.trim()) <= user.tickets) {
				choices.add(Integer.parseInt(choice.trim()));
			}
		}
		fields.add(choices.size());
		fields.addAll(choices);
		fields.add("");
		return request.ok(Reply.of(fields.toArray()));
	}

	/** The coins of the least reward that gives a month ticket (the tiers of rewards.properties). */
	private static int nextTicketCoin() throws IOException {
		int least = 0;
		for (String[] tier : RewardActions.entries("tier")) {
			if (Integer.parseInt(tier[1]) > 0 && (least == 0 || Integer.parseInt(tier[0]) < least)) {
				least = Integer.parseInt(tier[0]);
			}
		}
		return least;
	}

	/** The tickets that the book took on the days that begin with day (a month "2024-05", or a day). */
	private static int votes(Catalogue.Book book, String day) {
		int sum = 0;
		for (int n = 1; book.get("ticket." + n).length() > 0; n++) {
			String[] vote = book.get("ticket." + n).split("\\|", 4);
			if (vote[2].startsWith(day)) {
				sum += Integer.parseInt(vote[1]);
			}
		}
		return sum;
	}

	/** Votes ticket of the user's tickets for the book (id). */
	private static byte[] vote(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("id"));
		if (book == null) {
			return null;
		}
		Accounts.User user = request.server.accounts().of(request);
		int tickets = request.intParam("ticket", 0);
		if (user == null) {
			return AccountActions.error(request, 10003, "请先登录");
		}
		synchronized (user) {
			if (tickets < 1 || tickets > user.tickets) {
				return AccountActions.error(request, 10001, "月票不足");
			}
			user.tickets -= tickets;
		}
		String month = LocalDate.now().toString().substring(0, 7);
		book.add("ticket", user.name + "|" + tickets + "|" + LocalDate.now() + "|" + request.param("content"));
		int votes = votes(book, month);
		// actionID, applicationID, nextUpdateTimeSpan, message, actionNewStatus (1: done), the
		// book's tickets of the month (as a number and as text), no forms, no heroes
		return request.ok(Reply.of("", "", 0, "投票成功", 1, (long) votes, String.valueOf(votes), new Reply[0], 0));
	}
}
