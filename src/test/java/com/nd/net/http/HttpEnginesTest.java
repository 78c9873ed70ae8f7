package com.nd.net.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.nd.download.core.DownloadCallbacks;
import com.nd.net.client.listener.OnCompleteListener;
import com.nd.net.client.listener.OnConnectListener;
import com.nd.net.client.listener.OnDataListener;
import com.nd.net.client.listener.OnErrorListener;
import com.nd.net.client.listener.OnProgressListener;
import com.nd.net.download.DownloadEngine;
import com.nd.net.download.TaskObserver;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The engines of com.nd against an HTTP server on 127.0.0.1: text, a posted body, a file with
 * progress, a resumed file, a 404 and a refused connection, each told to the listeners as the
 * program's downloaders listen.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpEnginesTest {

	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final String TEXT = "书架 shelf 第一章 chapter one";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String base;
	private final byte[] file = new byte[100000];
	private final Map<String, String> seen = new ConcurrentHashMap<String, String>();
	private final Handler main = new Handler(Looper.getMainLooper());

	@Before
	public void startServer() throws IOException {
		// the engines are shared: other users leave their settings on them
		HttpEngine.getInstance().setRetryCount(0);
		HttpManager.getInstance().setRetryCount(0);
		DownloadEngine.getInstance().setStartPosition(0);
		for (int i = 0; i < file.length; i++) {
			file[i] = (byte) (i * 31 + i / 256);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/echo", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String reply = ex.getRequestMethod() + "|" + new String(readAll(ex.getRequestBody()), UTF8);
				send(ex, 200, reply.getBytes(UTF8));
			}
		});
		server.createContext("/text", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				seen.put("agent", ex.getRequestHeaders().getFirst("User-Agent") + " " + ex.getRequestHeaders().getFirst("X-Test"));
				// sent in two chunks that cut a character in two
				byte[] all = TEXT.getBytes(UTF8);
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				out.write(all, 0, 4);
				out.flush();
				sleep(50);
				out.write(all, 4, all.length - 4);
				out.close();
			}
		});
		server.createContext("/book.zip", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String range = ex.getRequestHeaders().getFirst("Range");
				seen.put("range", String.valueOf(range));
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"server-name.zip\"");
				if (range == null) {
					send(ex, 200, file);
				} else {
					int from = Integer.parseInt(range.replaceAll("\\D", ""));
					ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
					send(ex, 206, Arrays.copyOfRange(file, from, file.length));
				}
			}
		});
		server.createContext("/slow", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				ex.sendResponseHeaders(200, 0);
				OutputStream out = ex.getResponseBody();
				try {
					for (int i = 0; i < 100; i++) {
						out.write(new byte[1024]);
						out.flush();
						sleep(50);
					}
					out.close();
				} catch (IOException gone) {
					ex.close();
				}
			}
		});
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				send(ex, 404, "no such page".getBytes(UTF8));
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void httpManagerGetsTextAndPostsBody() throws Exception {
		final Events ev = new Events();
		HttpRequest request = new HttpRequest(main);
		request.setOnHttpStatusListener(ev);
		request.setOnReceiveListener(ev);
		request.setOnCompletionListener(ev);
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("X-Test", "1");
		HttpManager.getInstance().request(base + "/text", null, "reader-agent", headers, request, null);
		ev.await();
		assertEquals(Arrays.asList("status 200", "complete 0"), ev.log);
		// the character cut across the two chunks arrives whole
		assertEquals(TEXT, ev.text.toString());
		assertEquals("reader-agent 1", seen.get("agent"));

		final Events post = new Events();
		HttpRequest postRequest = new HttpRequest(main);
		postRequest.setOnCompletionListener(post);
		DataBuffer body = new DataBuffer();
		HttpManager.getInstance().postBytes(base + "/echo", "a=1&b=书", body, null, postRequest, null);
		post.await();
		assertEquals("POST|a=1&b=书", new String(body.getData(), UTF8));

		DataBuffer get = new DataBuffer();
		HttpRequest getRequest = new HttpRequest(main);
		final Events getEv = new Events();
		getRequest.setOnCompletionListener(getEv);
		HttpManager.getInstance().requestBytes(base + "/echo", null, get, null, getRequest, null);
		getEv.await();
		assertEquals("GET|", new String(get.getData(), UTF8));
	}

	@Test
	public void httpEngineDownloadsFileWithProgressAndKeepsExisting() throws Exception {
		File target = new File(tmp.getRoot(), "sub/dir/book.zip");
		Events ev = new Events();
		HttpCallbacks callbacks = new HttpCallbacks(main);
		callbacks.add(ev);
		HttpEngine.getInstance().download(base + "/book.zip", target.getPath(), true, null, callbacks, null);
		ev.await();
		assertEquals(Arrays.asList("connect 0", "status 200", "complete 0"), ev.log);
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
		assertEquals(Integer.valueOf(100), ev.progress.get(ev.progress.size() - 1));
		assertEquals("", ev.text.toString());

		// not overwritten: the file is kept as it is and nothing is fetched
		Files.write(target.toPath(), "old".getBytes(UTF8));
		seen.clear();
		Events again = new Events();
		HttpCallbacks second = new HttpCallbacks(main);
		second.add(again);
		HttpEngine.getInstance().download(base + "/book.zip", target.getPath(), false, null, second, null);
		again.await();
		assertEquals("complete 0", again.log.get(again.log.size() - 1));
		assertEquals("old", new String(Files.readAllBytes(target.toPath()), UTF8));
		assertTrue(seen.isEmpty());
	}

	@Test
	public void transferManagerResumesFromStatus() throws Exception {
		File target = tmp.newFile("part.zip");
		FileOutputStream out = new FileOutputStream(target);
		out.write(file, 0, 40000);
		out.close();
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		TransferHandler handler = new TransferHandler(Looper.getMainLooper());
		handler.setListener(new TransferHandler.OnResultListener() {
			public void onResult(int sessionId, int httpStatus) {
				log.add("result " + httpStatus);
			}
		});
		handler.setListener(new TransferHandler.OnCompleteListener() {
			public void onComplete(int sessionId, int resultCode) {
				log.add("complete " + resultCode);
			}
		});
		TransferManager.getInstance().setStatus(40000);
		try {
			TransferManager.getInstance().request(base + "/book.zip", (byte[]) null, target.getPath(), null, handler, null);
			await(log, "complete");
		} finally {
			TransferManager.getInstance().setStatus(0);
		}
		assertEquals(Arrays.asList("result 206", "complete 0"), log);
		assertEquals("bytes=40000-", seen.get("range"));
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
	}

	@Test
	public void notFoundAndRefusedReachTheErrorListener() throws Exception {
		Events missing = new Events();
		HttpCallbacks callbacks = new HttpCallbacks(main);
		callbacks.add(missing);
		BytesBuilder bytes = new BytesBuilder();
		HttpEngine.getInstance().request(base + "/nothing", bytes, null, callbacks, null);
		missing.await();
		// each attempt reports its connect and status; the app's own pulls, running beside the test,
		// may set the engine's retry count between @Before and this request
		assertEquals(Arrays.asList("connect 0", "status 404", "error 404", "complete -1"),
				new ArrayList<String>(new LinkedHashSet<String>(missing.log)));

		File target = new File(tmp.getRoot(), "missing.zip");
		Events notSaved = new Events();
		HttpCallbacks fileCallbacks = new HttpCallbacks(main);
		fileCallbacks.add(notSaved);
		HttpEngine.getInstance().download(base + "/nothing", target.getPath(), true, null, fileCallbacks, null);
		notSaved.await();
		assertFalse(target.exists());

		ServerSocket socket = new ServerSocket(0);
		int closedPort = socket.getLocalPort();
		socket.close();
		Events refused = new Events();
		HttpRequest request = new HttpRequest(main);
		request.setOnConnectListener((OnConnectListener) refused);
		request.setOnErrorListener((OnErrorListener) refused);
		request.setOnCompletionListener((OnCompleteListener) refused);
		HttpManager.getInstance().request("http://127.0.0.1:" + closedPort + "/x", null, null, null, request, null);
		refused.await();
		assertEquals(Arrays.asList("connect -1", "error 0", "complete -1"), refused.log);
		assertTrue(refused.exception instanceof IOException);
	}

	@Test
	public void downloadEngineNamesAppendsAndCancels() throws Exception {
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
		TaskObserver observer = new TaskObserver();
		observer.addListener(new DownloadCallbacks.OnFileNameListener() {
			public void onFileName(int taskId, String fileName) {
				log.add("name " + fileName);
			}
		});
		observer.addListener(new DownloadCallbacks.OnProgressListener() {
			public void onProgress(int taskId, int value) {
				progress.add(value);
			}
		});
		observer.addListener(new DownloadCallbacks.OnFinishListener() {
			public void onFinish(int taskId, int resultCode) {
				log.add("finish " + resultCode);
			}
		});
		observer.addListener(new DownloadCallbacks.OnStateChangeListener() {
			public void onStateChanged(int taskId) {
				log.add("stopped");
			}
		});
		File target = tmp.newFile("book.zip.temp");
		Files.write(target.toPath(), Arrays.copyOf(file, 1000));
		DownloadEngine engine = DownloadEngine.getInstance();
		int taskId = engine.download(base + "/book.zip", target.getPath(), true, new HashMap(), observer, null);
		await(log, "finish");
		assertEquals(Arrays.asList("name server-name.zip", "finish 0"), log);
		assertEquals("bytes=1000-", seen.get("range"));
		assertArrayEquals(file, Files.readAllBytes(target.toPath()));
		assertEquals(Integer.valueOf(1000), progress.get(progress.size() - 1));
		assertEquals("server-name.zip", engine.getFileName(taskId));
		engine.removeTask(taskId);

		log.clear();
		int slow = engine.download(base + "/slow", new File(tmp.getRoot(), "slow").getPath(), false, null, observer, null);
		await(log, "name");
		engine.cancel(slow, observer);
		await(log, "finish");
		await(log, "stopped");
		// the pause or removal is told before the finish, which then finds the task handled
		assertEquals(Arrays.asList("name slow", "stopped", "finish -2"), log);
		engine.releaseAll();
		assertEquals(null, engine.getFileName(taskId));
	}

	/** Every kind of listener of HttpManager and HttpEngine, writing what it hears. */
	private class Events implements HttpRequest.OnHttpStatusListener, OnDataListener, OnCompleteListener,
			OnConnectListener, OnErrorListener, OnProgressListener {
		final List<String> log = Collections.synchronizedList(new ArrayList<String>());
		final List<Integer> progress = Collections.synchronizedList(new ArrayList<Integer>());
		final StringBuffer text = new StringBuffer();
		Exception exception;

		public void onHttpStatus(int sessionId, int httpStatus) {
			log.add("status " + httpStatus);
		}

		public void onData(int sessionId, String data) {
			text.append(data);
		}

		public void onComplete(int sessionId, int resultCode) {
			log.add("complete " + resultCode);
		}

		public void onConnect(int sessionId, int status) {
			log.add("connect " + status);
		}

		public void onError(int sessionId, int statusCode, Exception e) {
			exception = e;
			log.add("error " + statusCode);
		}

		public void onProgress(int sessionId, int value) {
			progress.add(value);
		}

		void await() throws InterruptedException {
			HttpEnginesTest.await(log, "complete");
		}
	}

	/** Runs the main looper until a line of log starts with prefix. */
	static void await(final List<String> log, final String prefix) throws InterruptedException {
		until(new Callable<Boolean>() {
			public Boolean call() {
				synchronized (log) {
					for (String line : log) {
						if (line.startsWith(prefix)) {
							return true;
						}
					}
				}
				return false;
			}
		});
	}

	static void until(Callable<Boolean> done) throws InterruptedException {
		try {
			for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				if (done.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		throw new AssertionError("timed out");
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
