/*
 * Part of the stand-in for the app's content server, which can't be had: the audio books of the
 * catalogue (type=audio) for the voice player. A chapter is a folder of chapters/ with its sound
 * files, one a quality in the order the app picks them by (lq.wav, hq.wav, sq.wav), served under
 * /files/ (with Range); book.properties names the reader (sounder), the status, the chapters'
 * titles (chapter.<folder>) and from which chapter on they cost price coins each (paid_from).
 * Nobody can pay here, so a paid chapter stays locked: 1009 lists its sound files without their
 * addresses, and opening it (20019) or buying the book (20026) ends unpaid (10011).
 */
package contentserver;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

class AudioBookActions {
	private static final String[] QUALITIES = {"lq", "hq", "sq"};
	private static final int UNPAID = 10011;

	static void register(ContentServer server) {
		server.action(1009, AudioBookActions::bookPage);
		server.action(111, AudioBookActions::bookInfo);
		server.action(20019, AudioBookActions::openChapter);
		server.action(20026, AudioBookActions::buyBook);
	}

	/** The audio book that the request's BookId names, or null. */
	private static Catalogue.Book book(Request request) {
		Catalogue.Book book = request.server.catalogue().book(request.param("BookId"));
		return book != null && "audio".equals(book.type()) ? book : null;
	}

	/** 1009 (Response_1009): the book, then a page (pi, ps) of its chapters with their sound files. */
	private static byte[] bookPage(Request request) throws IOException {
		Catalogue.Book book = book(request);
		if (book == null) {
			return null;
		}
		List<File> chapters = book.chapters();
		int pageSize = Math.max(1, request.intParam("ps", 100));
		int page = Math.max(1, request.intParam("pi", 1));
		List<Reply> notes = new ArrayList<Reply>();
		for (int i = (page - 1) * pageSize; i < Math.min(chapters.size(), page * pageSize); i++) {
			notes.add(chapter(request.server, book, i + 1, ReadingActions.price(book, i + 1) == 0));
		}
		Reply paging = Reply.of(page, (chapters.size() + pageSize - 1) / pageSize, pageSize, chapters.size());
		// what the whole book costs: its paid chapters
		int fullPrice = ReadingActions.price(book, 1, 0);
		return request.ok(Reply.of(Long.parseLong(book.id), book.name(), "", book.get("intro"), book.author(),
				book.get("sounder"), book.get("status"), book.get("price"), notes.toArray(new Reply[0]), 1, paging,
				0L, "", "", 0, fullPrice, fullPrice));
	}

	/**
	 * A chapter's record (Response_1009_PandaChapterInfoForBinary): id, name, licence ("1" while it
	 * is to be bought), price, original price, its sound files (address, seconds, bytes), index.
	 */
	private static Reply chapter(ContentServer server, Catalogue.Book book, int index, boolean open) throws IOException {
		File folder = book.chapters().get(index - 1);
		List<Reply> voices = new ArrayList<Reply>();
		for (String quality : QUALITIES) {
			File sound = new File(folder, quality + ".wav");
			if (sound.isFile()) {
				voices.add(Reply.of(open ? server.fileUrl(sound) : "", seconds(sound), String.valueOf(sound.length())));
			}
		}
		String price = String.valueOf(ReadingActions.price(book, index));
		return Reply.of(book.id + "_" + folder.getName(), book.get("chapter." + folder.getName()), open ? "0" : "1",
				price, price, voices.toArray(new Reply[0]), String.valueOf(index));
	}

	/** A PCM WAV's length in whole seconds (at least 1): its data after the 44-byte header, by its byte rate. */
	private static int seconds(File wav) throws IOException {
		try (RandomAccessFile in = new RandomAccessFile(wav, "r")) {
			in.seek(28);
			int byteRate = Integer.reverseBytes(in.readInt());
			return (int) Math.max(1, (wav.length() - 44 + byteRate - 1) / byteRate);
		}
	}

	/**
	 * 111 (Response_111): the links, ranks and counts of the book's page, which this catalogue keeps
	 * none of, and whether the reader asked for its update reminder.
	 */
	private static byte[] bookInfo(Request request) {
		Catalogue.Book book = book(request);
		if (book == null) {
			return null;
		}
		return request.ok(Reply.of("", "", "", new Reply[0], UpdateRemindActions.of(request, book), "", new Reply[0]));
	}

	/** 20019 (Response_20019): opens a chapter; a paid one stays unpaid. */
	private static byte[] openChapter(Request request) throws IOException {
		Catalogue.Book book = book(request);
		int index = request.intParam("ChapterIndex", 0);
		if (book == null || index < 1 || index > book.chapters().size()) {
			return null;
		}
		if (ReadingActions.price(book, index) > 0) {
			return Reply.reply(UNPAID, "余额不足", 20019, "", null);
		}
		return request.ok(chapter(request.server, book, index, true));
	}

	/** 20026 (Response_20026): buys the whole book, which ends unpaid with what it costs (need). */
	private static byte[] buyBook(Request request) {
		Catalogue.Book book = book(request);
		if (book == null) {
			return null;
		}
		return Reply.reply(UNPAID, "余额不足", 20026, "", Reply.of(ReadingActions.price(book, 1, 0)));
	}
}
