package com.nd.net.http;

import android.os.Handler;

import com.nd.net.client.Result;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One HTTP exchange through java.net.HttpURLConnection, run on its own thread. The body goes into
 * the buffer or the file when one is set, else to onText as UTF-8 text. The engines of com.nd
 * subclass it to hand the events to their listeners; each event is delivered on the handler's
 * thread when a handler is given, else on the worker thread. A transfer stays known by its
 * session id, to every engine, until it is released.
 */
public abstract class Transfer implements Runnable {

	public static final int OK = 0;
	public static final int FAILED = -1;
	public static final int CANCELLED = -2;

	private static final AtomicInteger nextId = new AtomicInteger(1);
	private static final Map<Integer, Transfer> sessions = new ConcurrentHashMap<Integer, Transfer>();

	public final int sessionId = nextId.getAndIncrement();
	final String url;
	final byte[] postData;
	final Map<?, ?> headers;
	public int connectTimeout = 15000;
	public int readTimeout = 30000;
	public int retryCount = 0;
	public int bufferSize = 8192;
	/** Where the body goes when set; else into file when set; else to onText. */
	public Result buffer;
	public File file;
	/** The byte the body starts from (a Range request); the file is then appended to. */
	public long startPosition;
	/** A file that already holds data is kept, and the transfer ends at once. */
	public boolean keepExisting;
	/** The least milliseconds between two progress reports; 0 reports every read. */
	public long interval;
	public volatile Map<String, List<String>> responseHeaders;
	volatile boolean cancelled;
	private volatile boolean running;
	private final Handler handler;

	protected Transfer(String url, byte[] postData, Map<?, ?> headers, Handler handler) {
		this.url = url;
		this.postData = postData;
		this.headers = headers;
		this.handler = handler;
	}

	public int start() {
		sessions.put(sessionId, this);
		running = true;
		new Thread(this, "http-" + sessionId).start();
		return sessionId;
	}

	public static Transfer get(int sessionId) {
		return sessions.get(sessionId);
	}

	/** Stops the session if it still runs; true when it did. */
	public static boolean cancel(int sessionId) {
		Transfer t = sessions.get(sessionId);
		if (t == null || !t.running) {
			return false;
		}
		t.cancelled = true;
		return true;
	}

	/** Forgets the session, stopping it first if it still runs. */
	public static void release(int sessionId) {
		cancel(sessionId);
		sessions.remove(sessionId);
	}

	/** Runs r on the handler's thread, or here when there is no handler. */
	void post(Runnable r) {
		if (handler != null) {
			handler.post(r);
		} else {
			r.run();
		}
	}

	private void fire(final int event, final int value, final long total, final Object extra) {
		post(new Runnable() {
			public void run() {
				deliver(event, value, total, extra);
			}
		});
	}

	private void deliver(int event, int value, long total, Object extra) {
		switch (event) {
		case 0:
			onConnect(value);
			break;
		case 1:
			onHttpStatus(value);
			break;
		case 2:
			onText((String) extra);
			break;
		case 3:
			onProgress((Long) extra, total);
			break;
		case 4:
			onError(value, (Exception) extra);
			break;
		case 5:
			onCancel();
			break;
		default:
			onComplete(value);
		}
	}

	@Override
	public void run() {
		if (file == null) {
			exchange();
			return;
		}
		// one transfer at a time writes a file: one started again waits until the one that it
		// replaces has stopped (and dropped what it had cut short)
		synchronized (file.getAbsolutePath().intern()) {
			exchange();
		}
	}

	private void exchange() {
		Exception last = null;
		int status = 0;
		boolean truncated = false;
		try {
			if (file != null && keepExisting && file.length() > 0) {
				fire(0, OK, 0, null);
				fire(3, 0, file.length(), file.length());
				fire(6, OK, 0, null);
				return;
			}
			for (int attempt = 0; attempt <= retryCount && !cancelled; attempt++) {
				HttpURLConnection con = null;
				OutputStream out = null;
				try {
					con = (HttpURLConnection) new URL(url).openConnection();
					con.setConnectTimeout(connectTimeout);
					con.setReadTimeout(readTimeout);
					if (headers != null) {
						for (Map.Entry<?, ?> e : headers.entrySet()) {
							if (e.getKey() != null && e.getValue() != null) {
								con.setRequestProperty(e.getKey().toString(), e.getValue().toString());
							}
						}
					}
					if (startPosition > 0) {
						con.setRequestProperty("Range", "bytes=" + startPosition + "-");
					}
					if (postData != null) {
						con.setDoOutput(true);
						con.setRequestMethod("POST");
						OutputStream body = con.getOutputStream();
						body.write(postData);
						body.close();
					}
					status = con.getResponseCode();
					responseHeaders = con.getHeaderFields();
					fire(0, OK, 0, null);
					fire(1, status, 0, null);
					if (status >= 400) {
						throw new IOException("HTTP " + status);
					}
					// a server that ignores the Range sends the whole body again
					long done = startPosition > 0 && status == HttpURLConnection.HTTP_PARTIAL ? startPosition : 0;
					long length = contentLength(con);
					long total = length < 0 ? -1 : done + length;
					if (buffer != null) {
						buffer.reset();
					} else if (file != null) {
						File dir = file.getAbsoluteFile().getParentFile();
						if (dir != null) {
							dir.mkdirs();
						}
						if (done > 0 && file.length() > done) {
							RandomAccessFile raf = new RandomAccessFile(file, "rw");
							raf.setLength(done);
							raf.close();
						}
						out = new FileOutputStream(file, done > 0);
						truncated |= done == 0;
					}
					receive(con.getInputStream(), out, done, total);
					if (out != null) {
						out.close();
						out = null;
					}
					if (!cancelled) {
						fire(6, OK, 0, null);
						return;
					}
				} catch (Exception e) {
					last = e;
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException ignored) {
						}
					}
					if (con != null) {
						con.disconnect();
					}
				}
			}
			if (truncated) {
				// a body cut short is not left to pass for the whole file
				file.delete();
			}
			if (cancelled) {
				fire(5, 0, 0, null);
				fire(6, CANCELLED, 0, null);
				return;
			}
			// the reports of a failure are heard together: a caller that goes on at the first of
			// them (and tries again) hears no later one of this transfer
			final int failed = status;
			final Exception error = last;
			post(new Runnable() {
				public void run() {
					if (failed == 0) {
						deliver(0, FAILED, 0, null);
					}
					deliver(4, failed, 0, error);
					deliver(6, FAILED, 0, null);
				}
			});
		} finally {
			running = false;
		}
	}

	private void receive(InputStream in, OutputStream out, long done, long total) throws IOException {
		byte[] buf = new byte[bufferSize];
		CharsetDecoder decoder = null;
		if (buffer == null && out == null) {
			decoder = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE);
		}
		int carry = 0;
		long lastReport = 0;
		int n;
		try {
			while (!cancelled && (n = in.read(buf, carry, buf.length - carry)) != -1) {
				if (buffer != null) {
					buffer.write(buf, 0, n);
				} else if (out != null) {
					out.write(buf, 0, n);
				} else {
					// the bytes of a character that the read cut off wait for the next read
					ByteBuffer bytes = ByteBuffer.wrap(buf, 0, carry + n);
					CharBuffer chars = CharBuffer.allocate(carry + n);
					decoder.decode(bytes, chars, false);
					carry = bytes.remaining();
					System.arraycopy(buf, bytes.position(), buf, 0, carry);
					chars.flip();
					if (chars.length() > 0) {
						fire(2, 0, 0, chars.toString());
					}
				}
				done += n;
				long now = System.currentTimeMillis();
				if (interval <= 0 || now - lastReport >= interval || done == total) {
					lastReport = now;
					fire(3, 0, total, done);
				}
			}
			if (decoder != null && !cancelled) {
				CharBuffer chars = CharBuffer.allocate(carry + 4);
				decoder.decode(ByteBuffer.wrap(buf, 0, carry), chars, true);
				decoder.flush(chars);
				chars.flip();
				if (chars.length() > 0) {
					fire(2, 0, 0, chars.toString());
				}
			}
		} finally {
			in.close();
		}
	}

	private static long contentLength(HttpURLConnection con) {
		String value = con.getHeaderField("Content-Length");
		try {
			return value == null ? -1 : Long.parseLong(value.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** Share of done in total on the given scale (100 for percent); 0 while the total is unknown. */
	public static int share(long done, long total, int scale) {
		return total <= 0 ? 0 : (int) Math.min(scale, done * scale / total);
	}

	/** status is OK once the server answered, FAILED when no connection could be made. */
	protected void onConnect(int status) {
	}

	protected void onHttpStatus(int status) {
	}

	protected void onText(String text) {
	}

	/** total is -1 while the server gave no length. */
	protected void onProgress(long done, long total) {
	}

	protected void onError(int statusCode, Exception e) {
	}

	protected void onCancel() {
	}

	/** resultCode is OK, FAILED or CANCELLED. */
	protected void onComplete(int resultCode) {
	}
}
