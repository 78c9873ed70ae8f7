package com.tormelin.admode.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tormelin.admode.apk.download.AdDownloadHelper;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The app's apk downloads, from a server on 127.0.0.1: an ad page's download link through
 * AdDownloadHelper and DownloadManagerService to the installer, the service's reports to its
 * client (progress, finish, failure, pause and resume, network changes) and DownApkService's
 * started download.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadTest {

	static final byte[] APK = new byte[192 * 1024];

	static {
		for (int i = 0; i < APK.length; i++) {
			APK[i] = (byte) (i * 31 + i / 7);
		}
	}

	private HttpServer server;
	private String base;
	/** Holds the second half of /slow/game.apk until the test lets it go. */
	private final CountDownLatch slowGate = new CountDownLatch(1);
	private Application app;

	@Before
	public void startServer() throws IOException {
		app = RuntimeEnvironment.getApplication();
		// a device has one external storage: the one that StoragePaths took when it was first used in
		// this run, and FileProvider's roots are made again from it
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.ROOT_PATH));
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		File[] left = folder().listFiles();
		for (File f : left) {
			f.delete();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String path = ex.getRequestURI().getPath();
				if (path.endsWith("gone.apk")) {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				ex.sendResponseHeaders(200, APK.length);
				OutputStream out = ex.getResponseBody();
				try {
					for (int i = 0; i < APK.length; i += 16 * 1024) {
						if (path.startsWith("/slow/") && i == APK.length / 2) {
							// the first half has gone
							slowGate.await(20, TimeUnit.SECONDS);
						}
						out.write(APK, i, Math.min(16 * 1024, APK.length - i));
						out.flush();
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				} catch (IOException e) {
					// the client went away (a pause)
				}
				ex.close();
			}
		});
		// requests are served side by side, as a real server does: a held /slow/ holds no other
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		slowGate.countDown();
		server.stop(0);
	}

	/** Runs the main looper until the condition holds; the downloads run on their own threads. */
	static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** The service's client, as IDownloadService's callers register one. */
	static class Client extends DownloadCallbackStub {
		final List<String> events = new ArrayList<String>();
		long lastBytes = -1, lastTotal = -1;
		int maxPercent = -1;
		boolean bytesGrew = true;

		synchronized boolean has(String event) {
			return events.contains(event);
		}

		@Override
		public synchronized void onStart(int opId, String url) {
			events.add("start");
		}

		@Override
		public synchronized void onProgressPercent(int opId, String url, int percent) {
			maxPercent = Math.max(maxPercent, percent);
		}

		@Override
		public synchronized void onProgressTotal(int opId, String url, long bytes, long total) {
			if (!events.contains("progress")) {
				events.add("progress");
			}
			bytesGrew &= bytes >= lastBytes;
			lastBytes = bytes;
			lastTotal = total;
		}

		@Override
		public synchronized void onPause(int opId, String url) {
			events.add("pause");
		}

		@Override
		public synchronized void onRemove(int opId, String url) {
			events.add("remove");
		}

		@Override
		public synchronized void onDelete(int opId, String url) {
			events.add("delete");
		}
	}

	private DownloadManagerService service;

	private IDownloadService bindService(Client client) throws Exception {
		service = Robolectric.setupService(DownloadManagerService.class);
		IDownloadService binder = IDownloadService.Stub.asInterface(service.onBind(new Intent()));
		binder.registerCallback(client);
		return binder;
	}

	private File folder() {
		File dir = new File(StoragePaths.ROOT_PATH, "apks");
		dir.mkdirs();
		return dir;
	}

	@Test
	public void adApkLinkDownloadsTheApkAndOpensTheInstaller() throws Exception {
		// a device creates the service that AdDownloadHelper binds; Robolectric hands on its binder
		Intent bind = new Intent(app, DownloadManagerService.class);
		ServiceController<DownloadManagerService> controller = Robolectric.buildService(DownloadManagerService.class, bind).create();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), controller.get().onBind(bind));
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();

		File apk = new File(AdDownloadHelper.getFilePath("game.apk"));
		apk.delete();
		String link = "ndaction:downloadapk(url=" + Uri.encode(base + "/files/game.apk") + "&name=game.apk)";
		assertTrue(NdActionExecutor.createNdActionExecutor(page).dispatch(link, false));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(app).peekNextStartedActivity() != null;
			}
		});
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue(install.getData().toString(), install.getData().getPath().endsWith("/game.apk"));
		assertArrayEquals(APK, Files.readAllBytes(apk.toPath()));
		assertFalse(new File(apk.getPath() + ".temp").exists());
		// with nothing left to download, the helper lets the service go
		assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
	}

	@Test
	public void serviceReportsProgressThenRenamesTheFinishedFile() throws Exception {
		final Client client = new Client();
		IDownloadService service = bindService(client);
		String url = base + "/files/game.apk?from=ad";
		DownloadData data = new DownloadData();
		// no extension: the finished file takes the server's name in the same folder
		data.setFileName(new File(folder(), "pending").getPath());
		data.setDownloadUrl(url);
		service.addDownload(data);
		// the service's names: STATUS_FINISHED (4) marks a started download, 2 a finished file, 1 a paused one
		assertEquals(DownloadManagerService.STATUS_FINISHED, data.getState());
		assertTrue(service.isDownloading(url));

		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.has("delete");
			}
		});
		File done = new File(folder(), "game.apk");
		assertEquals(done.getPath(), data.getFileName());
		assertArrayEquals(APK, Files.readAllBytes(done.toPath()));
		assertFalse(new File(folder(), "pending.temp").exists());
		assertEquals(APK.length, client.lastBytes);
		assertEquals(APK.length, client.lastTotal);
		assertTrue(client.bytesGrew);
		assertEquals(1000, client.maxPercent);
		assertEquals(APK.length, data.getTotalSize());
		assertEquals("[progress, start, delete]", client.events.toString());
		assertEquals(2, data.getState());
		assertFalse(service.isDownloading(url));
	}

	@Test
	public void missingFileIsReportedRemovedAndFailed() throws Exception {
		final Client client = new Client();
		IDownloadService service = bindService(client);
		DownloadData data = new DownloadData();
		data.setFileName(new File(folder(), "gone.apk").getPath());
		data.setDownloadUrl(base + "/files/gone.apk");
		service.addDownload(data);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.has("remove");
			}
		});
		assertEquals(DownloadManagerService.STATUS_FAILED, data.getState());
		assertFalse(service.isDownloading(data.getDownloadUrl()));
		assertFalse(new File(folder(), "gone.apk").exists());
		assertFalse(client.has("delete"));
	}

	@Test
	public void pausedDownloadResumesToTheWholeFile() throws Exception {
		final Client client = new Client();
		IDownloadService service = bindService(client);
		final String url = base + "/slow/game.apk";
		final DownloadData data = new DownloadData();
		data.setFileName(new File(folder(), "slow.apk").getPath());
		data.setDownloadUrl(url);
		service.addDownload(data);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.lastBytes > 0;
			}
		});
		service.pauseDownload(0, url);
		assertEquals(DownloadManagerService.STATUS_RUNNING, data.getState());
		assertTrue(client.has("pause"));
		assertTrue(service.isDownloading(url));
		slowGate.countDown();

		service.resumeDownload(0, url);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.has("delete");
			}
		});
		assertArrayEquals(APK, Files.readAllBytes(new File(folder(), "slow.apk").toPath()));
		assertEquals("[progress, pause, start, delete]", client.events.toString());
	}

	@Test
	public void newerDownloadSetsTheRunningOneWaitingAndBothArrive() throws Exception {
		final Client client = new Client();
		IDownloadService service = bindService(client);
		final DownloadData first = new DownloadData();
		first.setFileName(new File(folder(), "first.apk").getPath());
		first.setDownloadUrl(base + "/slow/game.apk");
		service.addDownload(first);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.lastBytes > 0;
			}
		});
		final DownloadData second = new DownloadData();
		second.setFileName(new File(folder(), "second.apk").getPath());
		second.setDownloadUrl(base + "/files/game.apk");
		service.addDownload(second);
		// the newer one ends while the first one's transfer has not yet seen its cancel
		await(new Callable<Boolean>() {
			public Boolean call() {
				return second.getState() == 2;
			}
		});
		slowGate.countDown();
		final File a = new File(folder(), "first.apk"), b = new File(folder(), "second.apk");
		// the first goes on: the files are named on a worker thread before the main thread marks them 2
		await(new Callable<Boolean>() {
			public Boolean call() {
				return first.getState() == 2;
			}
		});
		assertArrayEquals(APK, Files.readAllBytes(a.toPath()));
		assertArrayEquals(APK, Files.readAllBytes(b.toPath()));
		assertEquals(2, first.getState());
		assertEquals(2, second.getState());
	}

	@Test
	public void networkChangeTellsTheClientOfTheAppDownloads() throws Exception {
		final Client client = new Client();
		IDownloadService binder = bindService(client);
		DownloadData app1 = new DownloadData();
		app1.setFileName(new File(folder(), "one.apk").getPath());
		app1.setDownloadUrl(base + "/slow/game.apk");
		app1.setStatusCode(1);
		binder.addDownload(app1);
		// the first half has come and the server holds the rest
		await(new Callable<Boolean>() {
			public Boolean call() {
				return client.lastBytes == APK.length / 2;
			}
		});
		client.events.clear();
		ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.events.toString(), client.has("start"));

		client.events.clear();
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(client.events.toString(), client.has("progress"));
		assertFalse(client.has("start"));
	}

	@Test
	public void startedDownApkServiceSavesTheApkUnderItsName() throws Exception {
		// as SkinUpdateCallback starts it for a skin at .../theme.apk
		File dir = folder();
		Intent start = new Intent(app, DownApkService.class);
		start.putExtra("path", dir.getPath());
		start.putExtra("file", "theme");
		start.putExtra("url", base + "/skins/theme.apk");
		final ServiceController<DownApkService> controller = Robolectric.buildService(DownApkService.class, start);
		controller.create().startCommand(0, 1);
		assertNotNull(shadowOf(controller.get().notificationManager).getNotification(start.getStringExtra("url").hashCode()));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(controller.get()).isStoppedBySelf();
			}
		});
		assertArrayEquals(APK, Files.readAllBytes(new File(dir, "theme.apk").toPath()));
		assertFalse(new File(dir, "temp.cache").exists());
		assertEquals(0, shadowOf(controller.get().notificationManager).size());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app).getNextStartedActivity().getAction());
	}

	@Test
	public void twoApksStartedIntoOneFolderBothArriveWhole() throws Exception {
		// two skins fetched side by side into the same folder, the first held half way
		File dir = folder();
		Intent slow = new Intent(app, DownApkService.class);
		slow.putExtra("path", dir.getPath());
		slow.putExtra("file", "slow");
		slow.putExtra("url", base + "/slow/slow.apk");
		Intent fast = new Intent(slow);
		fast.putExtra("file", "fast");
		fast.putExtra("url", base + "/skins/fast.apk");
		final ServiceController<DownApkService> controller = Robolectric.buildService(DownApkService.class, slow);
		controller.create().startCommand(0, 1);
		controller.withIntent(fast).startCommand(0, 2);
		final File a = new File(dir, "slow.apk"), b = new File(dir, "fast.apk");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return b.exists();
			}
		});
		slowGate.countDown();
		await(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(controller.get()).isStoppedBySelf();
			}
		});
		assertArrayEquals(APK, Files.readAllBytes(b.toPath()));
		assertArrayEquals(APK, Files.readAllBytes(a.toPath()));
	}
}
