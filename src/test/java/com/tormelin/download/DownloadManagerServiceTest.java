package com.tormelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The download service, bound as the screens bind it, fetching from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

	private final byte[] book = new byte[50000];
	private HttpServer server;
	private String base;
	private final List<String> events = new CopyOnWriteArrayList<>();
	private IDownloadService service;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < book.length; i++) {
			book[i] = (byte) (i * 31);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/books/moon.txt", exchange -> {
			exchange.sendResponseHeaders(200, book.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(book);
			}
		});
		server.createContext("/missing.txt", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		DownloadManagerService created = Robolectric.buildService(DownloadManagerService.class).create().get();
		service = IDownloadService.DownloadServiceStub.asInterface(created.onBind(null));
		service.registerCallback(new DownloadCallback.DownloadCallbackStub() {
			@Override
			public void onStarted(int type, String packName) {
				events.add("started " + packName);
			}

			@Override
			public void onProgress(int type, String packName, int progress) {
				events.add("progress " + progress);
			}

			@Override
			public void onCompleted(int type, String packName) {
				events.add("completed " + packName);
			}

			@Override
			public void onError(int type, String packName) {
				events.add("error " + packName);
			}
		});
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** A book download as the download action hands it to the service. */
	private DownloadData task(String name, String url) {
		DownloadData data = new DownloadData();
		data.setName(name);
		data.setUrl(url);
		data.setCategory(DownloadData.CATEGORY_BOOK);
		data.setId(DownloadData.CATEGORY_BOOK + "_" + name);
		return data;
	}

	private void waitFor(String event) throws InterruptedException {
		for (int i = 0; i < 100 && !events.contains(event); i++) {
			Thread.sleep(50);
			ShelfViews.idle(100);
		}
	}

	@Test
	public void bookArrivesWithProgressAndCompletion() throws Exception {
		DownloadData data = task("Moon.txt", base + "/books/moon.txt");
		service.registerListener(data);
		waitFor("completed 9_Moon.txt");

		assertTrue(events.toString(), events.contains("started 9_Moon.txt"));
		assertTrue(events.toString(), events.contains("progress 1000"));
		assertTrue(events.toString(), events.contains("completed 9_Moon.txt"));
		File file = new File(data.getFilePath());
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));
		DownloadData stored = DbManager.getDownloadTaskDb().getDownloadData(DownloadData.CATEGORY_BOOK, "9_Moon.txt");
		assertEquals(DownloadManagerService.STATUS_COMPLETED, stored.getStatus());
		assertEquals(file.getAbsolutePath(), stored.getFilePath());
	}

	@Test
	public void missingFileIsReportedAsAnError() throws Exception {
		DownloadData data = task("Gone.txt", base + "/missing.txt");
		service.registerListener(data);
		waitFor("error 9_Gone.txt");

		assertTrue(events.toString(), events.contains("error 9_Gone.txt"));
		assertFalse(events.toString(), events.contains("completed 9_Gone.txt"));
		assertEquals(DownloadManagerService.STATUS_ERROR,
				DbManager.getDownloadTaskDb().getDownloadData(DownloadData.CATEGORY_BOOK, "9_Gone.txt").getStatus());
	}
}
