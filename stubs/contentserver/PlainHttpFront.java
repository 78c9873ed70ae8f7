/*
 * Part of the stand-in for the app's content server, which can't be had: a front on 127.0.0.1 for
 * an HTTP server of this machine. It refuses a TLS hello at once (first byte 0x16: the connection is
 * closed), so the app's https attempt fails at once and its own fallback to http follows; every other
 * connection is passed on, both ways, to the HTTP server behind it (one request a connection, its
 * request line's raw UTF-8 percent-encoded).
 */
package contentserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PlainHttpFront {
	private static final int TLS_HANDSHAKE = 0x16;

	private final ServerSocket serverSocket;
	private final int targetPort;

	public PlainHttpFront(int targetPort) throws IOException {
		this.targetPort = targetPort;
		serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(this::acceptAll, "PlainHttpFront");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	private void acceptAll() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket client = serverSocket.accept();
				start(() -> serve(client));
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void serve(Socket client) {
		try {
			InputStream in = client.getInputStream();
			int first = in.read();
			if (first < 0 || first == TLS_HANDSHAKE) {
				client.close();
				return;
			}
			final Socket back = new Socket(InetAddress.getLoopbackAddress(), targetPort);
			back.getOutputStream().write(requestLine(first, in));
			start(() -> pump(in, back, true));
			pump(back.getInputStream(), client, false);
			back.close();
			client.close();
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * The request line, from its first byte on, with its bytes past ASCII percent-encoded (the app
	 * may send raw UTF-8 there, which the HTTP server refuses), then a header that ends the
	 * connection after this request, so that each request line passes here.
	 */
	private static byte[] requestLine(int first, InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for (int b = first; b >= 0 && b != '\n'; b = in.read()) {
			if (b >= 0x80) {
				line.write(String.format("%%%02X", b).getBytes(StandardCharsets.US_ASCII));
			} else {
				line.write(b);
			}
		}
		line.write(("\nConnection: close\r\n").getBytes(StandardCharsets.US_ASCII));
		return line.toByteArray();
	}

	/** Copies until the end of the stream, then ends the output of to (or closes it). */
	private static void pump(InputStream in, Socket to, boolean halfClose) {
		byte[] buffer = new byte[8192];
		try {
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				out.flush();
			}
			if (halfClose) {
				to.shutdownOutput();
			}
		} catch (IOException e) {
			try {
				to.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void start(Runnable runnable) {
		Thread thread = new Thread(runnable, "PlainHttpFront");
		thread.setDaemon(true);
		thread.start();
	}
}
