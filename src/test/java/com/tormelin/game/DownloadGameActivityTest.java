package com.tormelin.game;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.LayerDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadData;
import com.tormelin.finder.FindActivity;
import com.tormelin.zone.DownloadGameJsInterface;
import com.tormelin.zone.StoreTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The game download list as the game page fills it (DownloadGameJsInterface on wifi, the download
 * action, the download service), with the games served by a server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadGameActivityTest {

	private final byte[] apk = new byte[200000];
	/** Holds the second half of /slow.apk until the test lets it go. */
	private final CountDownLatch gate = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private Application app;
	private DownloadGameJsInterface page;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) (i * 17 + i / 5);
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/done.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(apk);
			}
		});
		server.createContext("/slow.apk", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-", "$1"));
			exchange.sendResponseHeaders(range == null ? 200 : 206, apk.length - from);
			try (OutputStream out = exchange.getResponseBody()) {
				if (range == null) {
					// the first half, then the rest once the test lets it go
					out.write(apk, 0, apk.length / 2);
					out.flush();
					gate.await(10, TimeUnit.SECONDS);
					from = apk.length / 2;
				}
				out.write(apk, from, apk.length - from);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		server.createContext("/missing.apk", exchange -> {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();

		app = RuntimeEnvironment.getApplication();
		oneExternalStorage();
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		Activity finder = Robolectric.buildActivity(FindActivity.class).setup().get();
		page = new DownloadGameJsInterface(finder);
	}

	@After
	public void tearDown() {
		gate.countDown();
		server.stop(0);
	}

	/** The game page's download button. */
	private void download(String name, String file, String pack) {
		page.downloadGame(name, base + file, pack, "1M", "");
		ShelfViews.idle(1100);
	}

	private static DownloadData task(String pack) {
		return DbManager.getDownloadTaskDb().getDownloadData(DownloadData.CATEGORY_GAME, pack);
	}

	private void waitFor(final String pack, final int status, final int percent) throws Exception {
		assertTrue(pack + " " + status, idleUntil(() -> task(pack) != null && task(pack).getStatus() == status
				&& task(pack).getRetryCount() == percent));
	}

	/** The button of the game's row, scrolled into view. */
	private static TextView button(ListView list, String pack) {
		int position = ((DownloadGameActivity) list.getContext()).findItemPosition(pack);
		list.setSelection(position);
		ShelfViews.idle(100);
		return (TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(R.id.progress);
	}

	/**
	 * A device has one external storage: the one that StoragePaths took when it was first used in
	 * this run, and the installer's FileProvider makes its roots again from it.
	 */
	public static void oneExternalStorage() {
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(StoragePaths.ROOT_PATH));
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
	}

	@Test
	public void listShowsEachStateAndPercentAndItsButtonPausesAndResumes() throws Exception {
		download("Done", "/done.apk", "com.game.done");
		waitFor("com.game.done", 2, 100);
		download("Missing", "/missing.apk", "com.game.missing");
		waitFor("com.game.missing", 5, 0);
		download("Slow", "/slow.apk", "com.game.slow");
		waitFor("com.game.slow", 0, 50);

		DownloadGameActivity games = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ShelfViews.idle(300);
		ListView list = (ListView) games.findViewById(R.id.gamelist);
		assertEquals(app.getString(R.string.install_game), button(list, "com.game.done").getText().toString());
		assertEquals(app.getString(R.string.continue_game), button(list, "com.game.missing").getText().toString());
		TextView slow = button(list, "com.game.slow");
		assertEquals("50%", slow.getText().toString());
		assertEquals(5000, ((LayerDrawable) slow.getBackground()).findDrawableByLayerId(R.id.clip).getLevel());

		// the running game's button pauses it
		slow.performClick();
		waitFor("com.game.slow", 1, 50);
		assertEquals(app.getString(R.string.continue_game), slow.getText().toString());
		gate.countDown();

		// and resumes it, from where it stopped
		ShelfViews.idle(1100);
		slow.performClick();
		waitFor("com.game.slow", 2, 100);
		assertArrayEquals(apk, Files.readAllBytes(new File(task("com.game.slow").getFilePath()).toPath()));
		assertTrue(idleUntil(() -> app.getString(R.string.install_game).equals(slow.getText().toString())));
	}

	@Test
	public void anUnfinishedGameDeletedFromTheListStaysGoneOnTheNextVisit() throws Exception {
		download("Gone", "/missing.apk", "com.game.gone");
		waitFor("com.game.gone", 5, 0);

		DownloadGameActivity games = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ShelfViews.idle(300);
		ListView list = (ListView) games.findViewById(R.id.gamelist);
		int position = games.findItemPosition("com.game.gone");
		list.setSelection(position);
		ShelfViews.idle(100);
		// a long press on its row, then the confirmation
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_btn_confirm)).performClick();
		ShelfViews.idle(100);
		assertEquals(-1, games.findItemPosition("com.game.gone"));

		games = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ShelfViews.idle(300);
		assertEquals(-1, games.findItemPosition("com.game.gone"));
	}

	@Test
	public void gameAskedForTwiceExistsAndItsInstallMarksItOpen() throws Exception {
		download("Chess", "/done.apk", "com.game.chess");
		waitFor("com.game.chess", 2, 100);
		assertEquals("Chess", task("com.game.chess").getName());

		download("Chess", "/done.apk", "com.game.chess");
		assertTrue("the page asks whether to download it again", ShelfViews.texts(ShadowDialog.getLatestDialog()
				.getWindow().getDecorView()).contains(app.getString(R.string.downloadGameExistsTip)));

		DownloadGameActivity games = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		ShelfViews.idle(300);
		ListView list = (ListView) games.findViewById(R.id.gamelist);
		assertEquals(app.getString(R.string.install_game), button(list, "com.game.chess").getText().toString());
		PackageInfo chess = new PackageInfo();
		chess.packageName = "com.game.chess";
		shadowOf(app.getPackageManager()).installPackage(chess);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.chess")));
		ShelfViews.idle(100);
		assertEquals(app.getString(R.string.open_game), button(list, "com.game.chess").getText().toString());
	}
}
