package com.tormelin.netprotocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tormelin.AppConfig2;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.parser.ProtocolParserFactoryTest;

import contentserver.PlainHttpFront;
import contentserver.Reply;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * A reply pulled as the screens pull it: the url built and signed by NetWriter on the app's
 * request url, fetched by DataPullover through the app's downloader and HttpEngine from a server on
 * 127.0.0.1, parsed into the response class and handed to the listener on the main thread.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProtocolPullTest.SleepingClock.class)
public class ProtocolPullTest {

	/** The downloader waits for its reply with SystemClock.sleep, which sleeps on a device. */
	@Implements(value = SystemClock.class, isInAndroidSdk = false)
	public static class SleepingClock extends ShadowPausedSystemClock {
		@Implementation
		protected static void sleep(long millis) {
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private HttpServer server;
	private PlainHttpFront front;
	private String host;
	private String savedUrl;
	private final List<String> queries = new ArrayList<String>();

	@Before
	public void startServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/api.ashx", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String query = ex.getRequestURI().getRawQuery();
				queries.add(query);
				byte[] body = new byte[0];
				if (query.contains("&ActionID=117&")) {
					body = Reply.reply(10000, "", 117, "", ProtocolParserFactoryTest.chapterList());
				} else if (query.contains("&ActionID=7001&") && "POST".equals(ex.getRequestMethod())) {
					String posted = new String(NdDataHelper.readBytes(ex.getRequestBody()), "UTF-8");
					body = Reply.reply(10000, "posted " + posted, 7001, "", null);
				}
				ex.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// the app tries https first: the front refuses it at once, so its fallback to http follows
		front = new PlainHttpFront(server.getAddress().getPort());
		host = "127.0.0.1:" + front.getPort();
		// the app's request url, and its host table, which sends the https url of this host as http
		savedUrl = AppConfig2.apiReqUrls;
		AppConfig2.apiReqUrls = "http://" + host + "/api.ashx";
		AppConfig2.apiHeaders.put(host, host);
	}

	@After
	public void stopServer() throws IOException {
		AppConfig2.apiReqUrls = savedUrl;
		AppConfig2.apiHeaders.remove(host);
		server.stop(0);
		front.close();
	}

	@Test
	public void chapterListIsPulledParsedAndHandedOn() throws Exception {
		NetWriter writer = new NetWriter();
		writer.append("BookId", 77);
		writer.append("pi", 1);
		Result<ProtocolData.Response_117> result = new Result<ProtocolData.Response_117>();
		new DataPullover().pull(DataPullover.Protocol.ACT, 117, writer.url(117), ProtocolData.Response_117.class,
				null, null, result, false);
		result.await();

		assertNotNull("error " + result.error, result.data);
		assertEquals(117, result.code);
		assertEquals(10000, result.data.resultState);
		assertEquals("Chapter 2", result.data.PandaChapterInfoList.get(1).Name);
		String query = queries.get(queries.size() - 1);
		assertTrue(query, query.contains("&BookId=77&pi=1&ActionID=117&"));
		assertTrue(query, query.contains("&sign="));
	}

	@Test
	public void bodyIsPostedThroughTheClient() throws Exception {
		Result<ProtocolData.BaseResponse> result = new Result<ProtocolData.BaseResponse>();
		new DataPullover().pull(DataPullover.Protocol.ACT, 7001, new NetWriter().url(7001), ProtocolData.BaseResponse.class,
				null, null, result, "content=好书".getBytes("UTF-8"));
		result.await();
		assertNotNull("error " + result.error, result.data);
		assertEquals(10000, result.data.resultState);
		assertEquals("posted content=好书", result.data.errMsg);
	}

	@Test
	public void failedPullReachesTheErrorCallback() throws Exception {
		Result<ProtocolData.Response_117> result = new Result<ProtocolData.Response_117>();
		new DataPullover().pull(DataPullover.Protocol.ACT, 8001, new NetWriter().url(8001), ProtocolData.Response_117.class,
				null, null, result, false);
		result.await();
		assertEquals(null, result.data);
		assertEquals(8001, result.code);
		assertEquals(Integer.valueOf(DataPullover.ERROR_NO_DATA), result.error);
	}

	static class Result<T> implements DataPullListener<T> {
		volatile T data;
		volatile Integer error;
		volatile int code;
		volatile boolean done;

		public void onPulled(int protocol, T data, DataPullover.PullResult result) {
			code = protocol;
			this.data = data;
			done = true;
		}

		public void onError(int protocol, int errorCode, DataPullover.PullResult result) {
			code = protocol;
			error = errorCode;
			done = true;
		}

		void await() throws InterruptedException {
			for (long end = System.currentTimeMillis() + 60000; !done && System.currentTimeMillis() < end;) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			assertTrue("no answer", done);
		}
	}
}
