package com.tormelin.miniserver;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The Wi-Fi transfer's HTTP server, in Java in place of the native library: it serves the upload
 * page (the files of the page folder, index.html for "/", a plain upload form when the page is
 * missing) and stores each file posted as multipart/form-data in the upload folder.
 */
class MiniHttpServer implements Runnable {

	private static final String FORM_PAGE = "<html><head><meta charset=\"utf-8\"></head><body>"
			+ "<form method=\"post\" action=\"/upload\" enctype=\"multipart/form-data\">"
			+ "<input type=\"file\" name=\"file\" multiple=\"multiple\"/> <input type=\"submit\" value=\"Upload\"/>"
			+ "</form></body></html>";

	private final File pageDir;
	private final File uploadDir;
	private final AtomicInteger uploads = new AtomicInteger();
	private ServerSocket serverSocket;
	private volatile boolean running;

	MiniHttpServer(File pageDir, File uploadDir) {
		this.pageDir = pageDir;
		this.uploadDir = uploadDir;
	}

	/** Listens on port, or on any free port when that one is taken. */
	boolean start(int port) {
		try {
			serverSocket = bind(port);
		} catch (IOException e) {
			try {
				serverSocket = bind(0);
			} catch (IOException e2) {
				return false;
			}
		}
		running = true;
		new Thread(this, "miniserver").start();
		return true;
	}

	private static ServerSocket bind(int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		try {
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(port));
		} catch (IOException e) {
			socket.close();
			throw e;
		}
		return socket;
	}

	int getPort() {
		return serverSocket == null ? 0 : serverSocket.getLocalPort();
	}

	/** The number of files being received now. */
	int getUploadCount() {
		return uploads.get();
	}

	void stop() {
		running = false;
		try {
			serverSocket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void run() {
		while (running) {
			final Socket socket;
			try {
				socket = serverSocket.accept();
			} catch (IOException e) {
				break;
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						handle(socket);
					} catch (IOException e) {
						// the client went away
					} finally {
						try {
							socket.close();
						} catch (IOException e) {
							// nothing left to do
						}
					}
				}
			}).start();
		}
	}

	void handle(Socket socket) throws IOException {
		InputStream in = new BufferedInputStream(socket.getInputStream());
		OutputStream out = socket.getOutputStream();
		String[] request = readLine(in).split(" ");
		HashMap<String, String> headers = new HashMap<String, String>();
		for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ENGLISH), line.substring(colon + 1).trim());
			}
		}
		if (request.length < 2) {
			return;
		}
		if ("POST".equals(request[0])) {
			String type = headers.get("content-type");
			int at = type == null ? -1 : type.indexOf("boundary=");
			if (at < 0) {
				respond(out, "400 Bad Request", "text/plain", "no multipart body".getBytes("UTF-8"));
				return;
			}
			receive(in, type.substring(at + "boundary=".length()).replace("\"", ""));
			respond(out, "200 OK", "text/html; charset=utf-8", FORM_PAGE.getBytes("UTF-8"));
			return;
		}
		String path = URLDecoder.decode(request[1].split("\\?")[0], "UTF-8");
		File file = new File(pageDir, "/".equals(path) ? "index.html" : path);
		if (file.isFile() && file.getCanonicalPath().startsWith(pageDir.getCanonicalPath() + File.separator)) {
			respond(out, "200 OK", contentType(file.getName()), readAll(new FileInputStream(file)));
		} else if ("/".equals(path)) {
			respond(out, "200 OK", "text/html; charset=utf-8", FORM_PAGE.getBytes("UTF-8"));
		} else {
			respond(out, "404 Not Found", "text/plain", "not found".getBytes("UTF-8"));
		}
	}

	/** Stores the file parts of a multipart body in the upload folder. */
	private void receive(InputStream in, String boundary) throws IOException {
		byte[] delimiter = ("\r\n--" + boundary).getBytes("ISO-8859-1");
		// The body starts with the first boundary line.
		readLine(in);
		while (true) {
			String name = null;
			for (String line = readLine(in); line.length() > 0; line = readLine(in)) {
				int at = line.toLowerCase(Locale.ENGLISH).indexOf("filename=\"");
				if (at >= 0) {
					String value = line.substring(at + "filename=\"".length());
					name = new File(value.substring(0, Math.max(0, value.indexOf('"'))).replace('\\', '/')).getName();
				}
			}
			OutputStream target = null;
			File file = null;
			if (name != null && name.length() > 0) {
				uploadDir.mkdirs();
				file = new File(uploadDir, name);
				target = new FileOutputStream(file);
				uploads.incrementAndGet();
			}
			boolean complete;
			try {
				complete = copyPart(in, target, delimiter);
			} finally {
				if (target != null) {
					target.close();
					uploads.decrementAndGet();
				}
			}
			if (!complete && file != null) {
				file.delete();
			}
			// After the boundary: "--" ends the body, a line break starts the next part.
			int first = in.read();
			int second = in.read();
			if (!complete || first == '-' && second == '-' || first < 0 || second < 0) {
				return;
			}
		}
	}

	/**
	 * Copies the part up to the delimiter (which starts with CR, a byte found nowhere else in it) to
	 * target, or skips it when target is null; false when the stream ends first.
	 */
	static boolean copyPart(InputStream in, OutputStream target, byte[] delimiter) throws IOException {
		OutputStream out = target == null ? new ByteArrayOutputStream() : target;
		int matched = 0;
		for (int b = in.read(); b >= 0; b = in.read()) {
			if (b == delimiter[matched]) {
				if (++matched == delimiter.length) {
					return true;
				}
				continue;
			}
			out.write(delimiter, 0, matched);
			matched = 0;
			if (b == delimiter[0]) {
				matched = 1;
			} else {
				out.write(b);
			}
			if (target == null) {
				((ByteArrayOutputStream) out).reset();
			}
		}
		return false;
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = in.read(); b >= 0 && b != '\n'; b = in.read()) {
			if (b != '\r') {
				line.write(b);
			}
		}
		return line.toString("UTF-8");
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.ENGLISH);
		if (lower.endsWith(".html") || lower.endsWith(".htm")) {
			return "text/html; charset=utf-8";
		} else if (lower.endsWith(".js")) {
			return "application/javascript";
		} else if (lower.endsWith(".css")) {
			return "text/css";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}

	private static void respond(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
		out.write(body);
		out.flush();
	}
}
