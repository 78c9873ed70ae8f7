package com.tormelin.skin;

import static com.tormelin.game.DownloadGameActivityTest.oneExternalStorage;
import static com.tormelin.game.DownloadGameActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.AppConfig2;
import com.tormelin.R;
import com.tormelin.admode.download.DownApkService;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.game.DownloadGameActivity;
import contentserver.Reply;

import contentserver.PlainHttpFront;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayDeque;

/**
 * A skin as the app takes it: the start's skin check (reply 40035 of a server on 127.0.0.1) saves
 * the skin and has DownApkService fetch its apk; the next start loads it and the screens take its
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

	private static final String SKIN = "com.tormelin.skin.spring";
	private static final int SKIN_TEXT_COLOR = 0xFF2E8B57;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private HttpServer server;
	private PlainHttpFront front;
	private String host;
	private String savedUrl;
	private byte[] skinApk;

	@Before
	public void startServer() throws Exception {
		skinApk = buildSkin();
		// DownApkService hands the apk to the installer
		oneExternalStorage();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/api.ashx", exchange -> {
			byte[] body = new byte[0];
			if (exchange.getRequestURI().getRawQuery().contains("&ActionID=40035&")) {
				// the skin record: id, apk url, begin and end, top font and colours, bottom font and colours, page colour
				body = Reply.reply(10000, "", 40035, "", Reply.of(7, base + "/skins/" + SKIN + ".apk",
						"2000-01-01 00:00:00", "2099-12-31 23:59:59", "top", "#ffffff", "#000000", "bottom",
						"#ffffff", "#000000", "#eeeeee"));
			}
			exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.createContext("/skins/" + SKIN + ".apk", exchange -> {
			exchange.sendResponseHeaders(200, skinApk.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(skinApk);
			}
		});
		server.start();
		// the app tries https first: the front refuses it at once, so its fallback to http follows
		front = new PlainHttpFront(server.getAddress().getPort());
		host = "127.0.0.1:" + front.getPort();
		savedUrl = AppConfig2.apiReqUrls;
		AppConfig2.apiReqUrls = "http://" + host + "/api.ashx";
		AppConfig2.apiHeaders.put(host, host);
	}

	@After
	public void stopServer() throws Exception {
		AppConfig2.apiReqUrls = savedUrl;
		AppConfig2.apiHeaders.remove(host);
		server.stop(0);
		front.close();
	}

	/** A skin apk of one colour, made by aapt as the build makes the app's resources. */
	private byte[] buildSkin() throws Exception {
		File dir = temp.newFolder("skin");
		File manifest = new File(dir, "AndroidManifest.xml");
		Files.write(manifest.toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
				+ SKIN + "\"/>").getBytes("UTF-8"));
		File values = new File(dir, "res/values");
		values.mkdirs();
		Files.write(new File(values, "colors.xml").toPath(), ("<resources><color name=\"btn_topbar_text_selector\">#"
				+ Integer.toHexString(SKIN_TEXT_COLOR) + "</color></resources>").getBytes("UTF-8"));
		File apk = new File(dir, "skin.apk");
		Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-S",
				new File(dir, "res").getPath(), "-I", "/usr/share/android-framework-res/framework-res.apk", "-F",
				apk.getPath()).inheritIO().start();
		assertEquals(0, aapt.waitFor());
		return Files.readAllBytes(apk.toPath());
	}

	@Test
	public void skinOfTheServerIsFetchedAndColoursTheScreensFromTheNextStart() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// the check that the app's start makes, now answered by the server
		SkinManager.checkAndDownloadNewCover(app);
		assertTrue("DownApkService is started", until(() -> shadowOf(app).peekNextStartedService() != null));
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(DownApkService.class.getName(), fetch.getComponent().getClassName());
		final ServiceController<DownApkService> service = Robolectric.buildService(DownApkService.class, fetch);
		service.create().startCommand(0, 1);
		final File saved = new File(SkinManager.SKIN_PATH_ROOT, SKIN + ".apk");
		assertTrue(until(() -> shadowOf(service.get()).isStoppedBySelf()));
		assertEquals(skinApk.length, saved.length());

		// the next start loads the saved skin
		SkinManager.init(app);
		assertEquals(7, SkinManager.getInstance().getWorkSkinId());
		DownloadGameActivity games = Robolectric.buildActivity(DownloadGameActivity.class).setup().get();
		TextView close = findText(games, app.getString(R.string.close));
		assertNotNull(close);
		assertEquals(SKIN_TEXT_COLOR, close.getCurrentTextColor());
	}

	/** A screen that asked for the skin before the start's init (the manager is made) does not keep init from its folder. */
	@Test
	public void initSetsTheSkinFolderWhenTheManagerIsAlreadyMade() {
		SkinManager.SKIN_PATH_ROOT = null;
		SkinManager.skinConigFilePath = null;
		SkinManager.getInstance().getColor("common_black");
		SkinManager.init(RuntimeEnvironment.getApplication());
		assertEquals(new File(StoragePaths.getAbsolutePath("skins")).getAbsolutePath(), SkinManager.SKIN_PATH_ROOT);
	}

	private static TextView findText(DownloadGameActivity activity, String text) {
		ArrayDeque<View> views = new ArrayDeque<>();
		views.add(activity.getWindow().getDecorView());
		while (!views.isEmpty()) {
			View view = views.poll();
			if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
				return (TextView) view;
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					views.add(((ViewGroup) view).getChildAt(i));
				}
			}
		}
		return null;
	}
}
