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

import contentserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.ArrayDeque;

/**
 * A skin as the app takes it: the start's skin check (reply 40035 of the content server) saves
 * the server's skin and has DownApkService fetch its apk; the next start loads it and the screens
 * take its colours (data/skins of the content server).
 */
@RunWith(RobolectricTestRunner.class)
public class SkinManagerTest {

	private static final String SKIN = "com.tormelin.skin.spring";
	/** The colour of btn_topbar_text_selector in the server's skin. */
	private static final int SKIN_TEXT_COLOR = 0xFF2E8B57;

	@Before
	public void startServer() throws Exception {
		// DownApkService hands the apk to the installer
		oneExternalStorage();
		TestServer.start();
	}

	@Test
	public void skinOfTheServerIsFetchedAndColoursTheScreensFromTheNextStart() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		// the start (ApplicationInit) inits the skins, with no skin yet, and checks the server's
		SkinManager.init(app);
		assertTrue("DownApkService is started", idleUntil(() -> shadowOf(app).peekNextStartedService() != null));
		Intent fetch = shadowOf(app).getNextStartedService();
		assertEquals(DownApkService.class.getName(), fetch.getComponent().getClassName());
		final ServiceController<DownApkService> service = Robolectric.buildService(DownApkService.class, fetch);
		service.create().startCommand(0, 1);
		final File saved = new File(SkinManager.SKIN_PATH_ROOT, SKIN + ".apk");
		assertTrue(idleUntil(() -> shadowOf(service.get()).isStoppedBySelf()));
		assertTrue(saved.length() > 0);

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
