package com.tormelin.zone.ndaction;

import static com.tormelin.bookshelf.usergrade.ProfileTest.findFirst;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookshelf.readtime.ReadingTimeActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.WebGroup;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManagerService;
import com.tormelin.download.DownloadPanel;
import com.tormelin.finder.FindActivity;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;
import com.tormelin.sign.SignActivity;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.sessionmanage.AccountTest;

import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * The links that open a screen of their own, dispatched as the pages dispatch them: the copy to
 * WeChat (copywx), the chat room (toallchat), a program's install (installsoft, from the content server), the help page, the
 * page that a web page that fails to load shows, and the sign and reading-time screens, which leave the finder on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkScreensTest {

	private Activity host;
	private NdActionExecutor executor;

	@Before
	public void setUp() {
		host = Robolectric.buildActivity(Activity.class).setup().get();
		executor = NdActionExecutor.createNdActionExecutor(host);
		executor.cancelTimer();
	}

	private Intent nextStarted(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text of an asset page that the app ships. */
	private static String asset(String path) throws Exception {
		try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(path)) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static WebView webOf(ShowInfoBrowserActivity browser) {
		return (WebView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** With WeChat on the device, a page's copywx link (a store page dispatches it without a view) copies and offers to open it. */
	@Test
	public void copyLinkAsksToOpenWeChat() {
		ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		shadowOf(host.getPackageManager()).addActivityIfNotPresent(weChat);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(host.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
		assertTrue(executor.dispatch("ndaction:copywx(hello)", false));
		shadowOf(Looper.getMainLooper()).idle();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		assertEquals(Arrays.asList("已复制到剪贴板", "取消", "打开微信"), StoreTest.texts(dialog.getWindow().getDecorView()));
		StoreTest.tap(dialog.getWindow().getDecorView(), "打开微信");
		assertEquals(weChat, nextStarted(host).getComponent());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void chatLinkOpensTheRoomInOneBrowser() {
		assertTrue(executor.dispatch("ndaction:toallchat(http://h/chat/room.aspx?room=1)", false));
		Intent open = nextStarted(host);
		assertEquals(ShowInfoBrowserActivity.class.getName(), open.getComponent().getClassName());
		String room = open.getStringExtra(ShowInfoBrowserActivity.CODE_VISIT_URL);
		assertTrue(room, room.startsWith("http://h/chat/room.aspx?room=1&Sid="));

		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, open).setup().get();
		assertEquals(room, shadowOf(webOf(browser)).getLastLoadedUrl());
		assertNull("the browser opens another one", nextStarted(browser));
	}

	@Test
	public void installLinkAsksThenDownloadsTheProgramUnderItsName() throws Exception {
		ContentServer server = TestServer.start();
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), DownloadManagerService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadManagerService.class),
				Robolectric.setupService(DownloadManagerService.class).onBind(bind));
		File program = new File(ContentServer.DATA, "software/helper.apk");
		assertTrue(executor.dispatch("ndaction:installsoft(%E9%98%85%E8%AF%BB%E5%8A%A9%E6%89%8B," + server.fileUrl(program) + ")", false));
		shadowOf(Looper.getMainLooper()).idle();

		Dialog question = ShadowDialog.getLatestDialog();
		assertNotNull(StoreTest.texts(question.getWindow().getDecorView()).toString(),
				StoreTest.find(question.getWindow().getDecorView(), "是否安装阅读助手？"));
		StoreTest.find(question.getWindow().getDecorView(), host.getString(R.string.label_install_immediately)).performClick();
		Intent open = nextStarted(host);
		assertEquals(DownloadPanel.class.getName(), open.getComponent().getClassName());
		DownloadPanel panel = Robolectric.buildActivity(DownloadPanel.class, open).setup().get();
		assertTrue("the panel closes when the download ends", HomeHost.idleUntil(panel::isFinishing));

		DownloadData kept = null;
		for (DownloadData each : DbManager.getDownloadTaskDb().getAll()) {
			kept = "阅读助手".equals(each.getName()) ? each : kept;
		}
		assertNotNull(kept);
		assertTrue(kept.getFilePath(), kept.getFilePath().endsWith("/阅读助手"));
		assertArrayEquals(Files.readAllBytes(program.toPath()), Files.readAllBytes(new File(kept.getFilePath()).toPath()));
	}

	@Test
	public void helpLinkOpensTheShippedPage() throws Exception {
		assertTrue(executor.dispatch("ndaction:help()", false));
		Intent open = nextStarted(host);
		assertNotNull("no help page", open);
		ShowInfoBrowserActivity browser = Robolectric.buildActivity(ShowInfoBrowserActivity.class, open).setup().get();
		String page = shadowOf(webOf(browser)).getLastLoadedUrl();
		assertTrue(page, page.startsWith("file:///android_asset/"));
		assertTrue(asset(page.substring("file:///android_asset/".length())).contains("书架"));
	}

	/** The finder tab's page fails to load: the tab shows the app's own page of a failed connection. */
	@Test
	@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
	public void aPageThatFailsShowsTheErrorPage() throws Exception {
		TestServer.start();
		Changdu home = HomeHost.startHome();
		StoreTest.tap(home.getWindow().getDecorView(), home.getString(R.string.label_finder));
		HomeHost.idle(2000);
		WebView web = ((WebGroup) ((FindActivity) home.getCurrentActivity()).findViewById(R.id.webview)).getWebView();
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", shadowOf(web).getLastLoadedUrl());
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("file:///android_asset/"));
		assertTrue(asset(page.substring("file:///android_asset/".length())).contains(home.getString(R.string.common_message_netConnectFail)));
	}

	/** The sign screen and the reading-time screen, opened from links of the finder's page: once each closes, the finder shows its page. */
	@Test
	@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
	public void screensOpenedFromTheFinderLeaveItsPage() throws Exception {
		TestServer.start();
		Changdu home = HomeHost.startHome();
		StoreTest.tap(home.getWindow().getDecorView(), home.getString(R.string.label_finder));
		HomeHost.idle(2000);
		WebView web = ((WebGroup) ((FindActivity) home.getCurrentActivity()).findViewById(R.id.webview)).getWebView();
		String page = shadowOf(web).getLastLoadedUrl();
		List<Class<? extends Activity>> screens = Arrays.asList(SignActivity.class, ReadingTimeActivity.class);
		String[] links = {"ndaction:jumptocoinsign()", "ndaction:toreadtime()"};
		for (int i = 0; i < links.length; i++) {
			// a tap: the web view hands the link to its client, and loads it itself if the client leaves it (an ndaction: link fails)
			WebViewClient client = shadowOf(web).getWebViewClient();
			if (!client.shouldOverrideUrlLoading(web, links[i])) {
				web.loadUrl(links[i]);
				client.onReceivedError(web, WebViewClient.ERROR_UNSUPPORTED_SCHEME, "net::ERR_UNKNOWN_URL_SCHEME", links[i]);
			}
			Activity screen = Robolectric.buildActivity(screens.get(i), AccountTest.started(home, screens.get(i))).setup().get();
			findFirst(screen.getWindow().getDecorView(), NavigationBar.class).getChildAt(0).performClick();
			assertTrue(screen.isFinishing());
			assertEquals(page, shadowOf(web).getLastLoadedUrl());
		}
	}
}
