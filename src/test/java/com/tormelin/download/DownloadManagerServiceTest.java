package com.tormelin.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Parcelable;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.game.DownloadGameActivityTest;
import com.tormelin.setting.SettingAll;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The download service, bound as the screens bind it, fetching from a server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerServiceTest {

	private final byte[] book = new byte[50000];
	private HttpServer server;
	private String base;
	private final List<String> events = new CopyOnWriteArrayList<>();
	/** Holds the second half of /slow/chess.apk until the test lets it go. */
	private final CountDownLatch gate = new CountDownLatch(1);
	private final List<String> ranges = new CopyOnWriteArrayList<>();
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
		server.createContext("/books/ranged.txt", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, book.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(book, from, book.length - from);
			}
		});
		server.createContext("/slow/chess.apk", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, book.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				if (range == null) {
					// the first half, then the rest once the test lets it go
					out.write(book, 0, book.length / 2);
					out.flush();
					gate.await(10, TimeUnit.SECONDS);
					from = book.length / 2;
				}
				out.write(book, from, book.length - from);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.createContext("/missing.txt", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		DownloadManagerService created = Robolectric.buildService(DownloadManagerService.class).create().get();
		// Screens that bind the service get its binder, as on a device.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class), created.onBind(null));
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

			@Override
			public void onPaused(int type, String packName) {
				events.add("paused " + packName);
			}
		});
	}

	@After
	public void tearDown() {
		gate.countDown();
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
		for (long end = System.currentTimeMillis() + 30000; !events.contains(event) && System.currentTimeMillis() < end;) {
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

	/** A task whose file is partly there goes on from where it stopped. */
	@Test
	public void partlyDownloadedBookGoesOnWhereItStopped() throws Exception {
		DownloadData data = task("Ranged.txt", base + "/books/ranged.txt");
		File file = new File(data.buildDownloadPath());
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), java.util.Arrays.copyOf(book, 20000));
		service.registerListener(data);
		waitFor("completed 9_Ranged.txt");

		assertTrue(events.toString(), events.contains("completed 9_Ranged.txt"));
		assertArrayEquals(book, Files.readAllBytes(file.toPath()));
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

	/** The panel that the download action opens hands its task to the service and closes when it is done. */
	@Test
	public void panelDownloadsItsTaskAndClosesWhenDone() throws Exception {
		DownloadData data = task("Panel Moon.txt", base + "/books/moon.txt");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownloadPanel.class);
		intent.putExtra("download_data", (Parcelable) data);
		DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, intent).setup().get();
		ShelfViews.idle(300);
		assertTrue(ShelfViews.texts(panel.getWindow().getDecorView()).contains("Panel Moon.txt"));
		for (long end = System.currentTimeMillis() + 60000; !panel.isFinishing() && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShelfViews.idle(100);
		}
		assertTrue("the panel closes when the download completes", panel.isFinishing());
		DownloadData stored = DbManager.getDownloadTaskDb().getDownloadData(DownloadData.CATEGORY_BOOK, "9_Panel Moon.txt");
		assertEquals(DownloadManagerService.STATUS_COMPLETED, stored.getStatus());
		assertArrayEquals(book, Files.readAllBytes(new File(stored.getFilePath()).toPath()));
	}

	/** In the reader, a download link of an add-on (type 14) opens NewDownloadPanel over the page, showing its task. */
	@Test
	public void readerOpensTheNewPanelForAnAddOn() throws Exception {
		File book = TextViewerActivityTest.writeBook("panel.txt", TextViewerActivityTest.chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(reader);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:download(" + base + "/books/moon.txt,14,Kai,99)", false));
		ShelfViews.idle(10);
		Intent intent = shadowOf(reader).getNextStartedActivity();
		assertEquals(NewDownloadPanel.class.getName(), intent.getComponent().getClassName());
		DownloadData data = intent.getParcelableExtra("download_data");
		assertEquals("Kai", data.getName());
		NewDownloadPanel panel = Robolectric.buildActivity(NewDownloadPanel.class, intent).setup().get();
		ShelfViews.idle(300);
		assertTrue(ShelfViews.texts(panel.getWindow().getDecorView()).contains("Kai"));
	}

	/** A store link of a paused download starts it again, from where it stopped. */
	@Test
	public void pausedDownloadAskedForAgainFromTheStoreResumes() throws Exception {
		// the finished game goes to the installer
		DownloadGameActivityTest.oneExternalStorage();
		NdActionExecutor store = NdActionExecutor.createNdActionExecutor(Robolectric.buildActivity(SettingAll.class).setup().get());
		String link = "ndaction:download(" + base + "/slow/chess.apk,18,Chess)";
		store.cancelTimer();
		assertTrue(store.dispatch(link, false));
		waitFor("progress 500");
		DownloadData task = null;
		for (DownloadData each : DbManager.getDownloadTaskDb().getAll()) {
			task = "Chess".equals(each.getName()) ? each : task;
		}
		service.pauseTask(task.getType(), task.getPackName());
		waitFor("paused " + task.getPackName());
		gate.countDown();

		store.cancelTimer();
		assertTrue(store.dispatch(link, false));
		waitFor("completed " + task.getPackName());
		assertTrue(events.toString(), events.contains("completed " + task.getPackName()));
		assertEquals("bytes=" + book.length / 2 + "-", ranges.get(ranges.size() - 1));
		assertArrayEquals(book, Files.readAllBytes(new File(task.getFilePath()).toPath()));
		assertFalse(RuntimeEnvironment.getApplication().getString(R.string.magazine_download_label)
				.equals(ShadowToast.getTextOfLatestToast()));
	}
}
