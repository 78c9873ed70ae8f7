/*
 * Part of the stand-in for the app's content server, which can't be had: one request as a handler
 * sees it (its query parameters, by name in any case, and its posted body), with the server that
 * answers it.
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;
import java.util.TreeMap;

public class Request {
	public final ContentServer server;
	public final byte[] body;
	private final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	Request(ContentServer server, String query, InputStream in) throws IOException {
		this.server = server;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		body = out.toByteArray();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = decode(eq < 0 ? pair : pair.substring(0, eq));
				if (name.length() > 0 && !params.containsKey(name)) {
					params.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
				}
			}
		}
	}

	/** The parameter's value, "" when the request has none. */
	public String param(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	/** Whether the request carries the parameter, empty or not. */
	public boolean has(String name) {
		return params.containsKey(name);
	}

	public int intParam(String name, int defaultValue) {
		try {
			return Integer.parseInt(param(name).trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** A successful reply to this request's ActionID: the header, then the body when there is one. */
	public byte[] ok(Reply body) {
		return Reply.reply(10000, "", intParam("ActionID", 0), "", body);
	}

	/** The text URL-decoded, as it is when it isn't valid. */
	static String decode(String text) {
		try {
			return URLDecoder.decode(text, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return text;
		}
	}
}
