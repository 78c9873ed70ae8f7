package com.tormelin.skin;

import static com.tormelin.game.DownloadGameActivityTest.oneExternalStorage;
import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.admode.download.DownApkService;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.game.DownloadGameActivity;

import contentserver.ContentServer;
import contentserver.Reply;
import contentserver.TestServer;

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
import java.nio.file.Files;
import java.util.ArrayDeque;

/**
 * A skin as the app takes it: the start's skin check (reply 40035 of the content server) saves
 * the skin and has DownApkService fetch its apk; the next start loads it and the screens take its
 * colours.
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

	private static final String SKIN = "com.tormelin.skin.spring";
	private static final int SKIN_TEXT_COLOR = 0xFF2E8B57;

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	private byte[] skinApk;

	@Before
	public void startServer() throws Exception {
		skinApk = buildSkin();
		// DownApkService hands the apk to the installer
		oneExternalStorage();
		ContentServer server = TestServer.start();
		// the skin record: id, apk url, begin and end, top font and colours, bottom font and colours, page colour
		server.action(40035, request -> request.ok(Reply.of(7, server.baseUrl() + "/skins/" + SKIN + ".apk",
				"2000-01-01 00:00:00", "2099-12-31 23:59:59", "top", "#ffffff", "#000000", "bottom",
				"#ffffff", "#000000", "#eeeeee")));
		server.page("/skins/" + SKIN + ".apk", request -> skinApk);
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
		assertTrue("DownApkService is started", idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(DownApkService.class.getName(), fetch.getComponent().getClassName());
		final ServiceController<DownApkService> service = Robolectric.buildService(DownApkService.class, fetch);
		service.create().startCommand(0, 1);
		final File saved = new File(SkinManager.SKIN_PATH_ROOT, SKIN + ".apk");
		assertTrue(idleUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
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
