/*
 * Part of the stand-in for the app's content server, which can't be had: an HTTP server on
 * 127.0.0.1 behind a PlainHttpFront (which refuses the app's TLS hello at once). It answers
 * api.ashx by the request's ActionID, each through the Action registered for it, pages such as
 * find.aspx by their path, and serves the files of its data folder under /files/ (with Range).
 * Every reply is computed from the data folder: the catalogue of books and the online settings.
 */
package contentserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContentServer {

	/** The data folder, from the project's folder (where the build and its tests run). */
	public static final File DATA = new File("stubs/contentserver/data");

	private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

	private static ContentServer shared;

	private final File data;
	private final Catalogue catalogue;
	private final Accounts accounts = new Accounts();
	private final HttpServer server;
	private final PlainHttpFront front;
	private final Map<Integer, Action> actions = new HashMap<Integer, Action>();
	private final Map<String, Action> pages = new HashMap<String, Action>();
	private final List<Integer> answered = Collections.synchronizedList(new ArrayList<Integer>());

	/** The one server of this JVM, started on the first call. */
	public static synchronized ContentServer shared() throws IOException {
		if (shared == null) {
			shared = new ContentServer(DATA);
		}
		return shared;
	}

	public ContentServer(File data) throws IOException {
		this.data = data;
		catalogue = new Catalogue(data);
		// each family of requests registers its ActionIDs and pages: one line each
		StartupActions.register(this);
		FinderPage.register(this);
		AudioBookActions.register(this);
		ComicActions.register(this);
		UpdateRemindActions.register(this);
		StoreActions.register(this, data);
		SearchActions.register(this);
		ReadingActions.register(this);
		BuyActions.register(this);
		CommentActions.register(this);
		ParagraphCommentActions.register(this);
		RewardActions.register(this);
		TicketActions.register(this);
		HastenActions.register(this);
		RecommendActions.register(this);
		WebComicActions.register(this);
		AccountActions.register(this);
		UserPageActions.register(this);
		PrivacyActions.register(this);
		GiftMoneyActions.register(this);
		FavoriteActions.register(this);
		ReportActions.register(this);
		ReadTimeActions.register(this);
		SignInActions.register(this, data);
		SkinActions.register(this, data);
		PayService.register(this, data);
		ShareActions.register(this);
		CoinSignActions.register(this, data);
		GameActions.register(this, data);
		AdActions.register(this);
		PhoneActions.register(this);
		VipActions.register(this, data);
		CodeCheckActions.register(this, data);
		EpubBuyActions.register(this, data);

		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.setExecutor(Executors.newCachedThreadPool(runnable -> {
			Thread thread = new Thread(runnable, "ContentServer");
			thread.setDaemon(true);
			return thread;
		}));
		server.start();
		front = new PlainHttpFront(server.getAddress().getPort());
	}

	/** Answers the api.ashx requests of that ActionID. */
	public void action(int actionId, Action action) {
		actions.put(actionId, action);
	}

	/** The answer of the action of that ActionID to the request, as the proxy (32016) runs one; null without one. */
	byte[] answer(int actionId, Request request) throws IOException {
		Action action = actions.get(actionId);
		return action == null ? null : action.answer(request);
	}

	/** Answers the requests of that path (e.g. "/find.aspx") as an HTML page. */
	public void page(String path, Action action) {
		pages.put(path, action);
	}

	public Catalogue catalogue() {
		return catalogue;
	}

	public Accounts accounts() {
		return accounts;
	}

	/** "127.0.0.1:port", the address the app reaches. */
	public String host() {
		return "127.0.0.1:" + front.getPort();
	}

	public String baseUrl() {
		return "http://" + host();
	}

	public String apiUrl() {
		return baseUrl() + "/api.ashx";
	}

	/** The url that serves a file of the data folder. */
	public String fileUrl(File file) {
		return baseUrl() + "/files/" + data.toPath().relativize(file.toPath()).toString().replace(File.separatorChar, '/');
	}

	/** The ActionIDs answered so far, in their order. */
	public List<Integer> answered() {
		synchronized (answered) {
			return new ArrayList<Integer>(answered);
		}
	}

	/**
	 * Writes the app's online settings (a JSON object of the online-config parameters) for this
	 * server: the data folder's onlineconfig.json with {host} made this server's address.
	 */
	public void writeSettings(File file) throws IOException {
		String settings = new String(Files.readAllBytes(new File(data, "onlineconfig.json").toPath()), StandardCharsets.UTF_8);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), settings.replace("{host}", host()).getBytes(StandardCharsets.UTF_8));
	}

	public void stop() throws IOException {
		front.close();
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Request request = new Request(this, exchange.getRequestURI().getRawQuery(), exchange.getRequestBody());
			if (path.startsWith("/files/")) {
				sendFile(exchange, new File(data, path.substring("/files/".length())));
				return;
			}
			byte[] reply = null;
			String type = "text/html; charset=utf-8";
			if (path.endsWith("/api.ashx")) {
				int actionId = request.intParam("ActionID", 0);
				Action action = actions.get(actionId);
				reply = action == null ? null : action.answer(request);
				if (reply != null) {
					answered.add(actionId);
				}
				type = "application/octet-stream";
			} else if (pages.containsKey(path)) {
				reply = pages.get(path).answer(request);
			}
			send(exchange, reply == null ? 404 : 200, type, reply == null ? new byte[0] : reply);
		} finally {
			exchange.close();
		}
	}

	private void sendFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator)) {
			send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int status = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		Matcher matcher = range == null ? null : RANGE.matcher(range.trim());
		if (matcher != null && matcher.matches() && (matcher.group(1).length() > 0 || matcher.group(2).length() > 0)) {
			if (matcher.group(1).length() == 0) {
				from = Math.max(0, length - Long.parseLong(matcher.group(2)));
			} else {
				from = Long.parseLong(matcher.group(1));
				if (matcher.group(2).length() > 0) {
					to = Math.min(to, Long.parseLong(matcher.group(2)));
				}
			}
			if (from >= length || from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				send(exchange, 416, "text/plain", new byte[0]);
				return;
			}
			status = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		byte[] part = new byte[(int) (to - from + 1)];
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			in.seek(from);
			in.readFully(part);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		send(exchange, status, contentType(file.getName()), part);
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		Headers headers = exchange.getResponseHeaders();
		headers.set("Content-Type", type);
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		if (head) {
			headers.set("Content-Length", String.valueOf(body.length));
		}
		exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head && body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".txt")) {
			return "text/plain; charset=utf-8";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".mp3")) {
			return "audio/mpeg";
		}
		return "application/octet-stream";
	}
}
