package com.tormelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.umd.UMDContents;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.recharge.RechargeSuccessActivity;
import com.tormelin.setting.power.KeepAwakeHelper;
import com.tormelin.util.Utils;
import com.tormelin.zone.ShowInfoBrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The screens of com.tormelin's own, started as their starters start them. */
@RunWith(RobolectricTestRunner.class)
public class CoreScreensTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void aboutShowsVersionAndOpensItsPages() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		idle();
		String version = ((TextView) about.findViewById(R.id.version)).getText().toString();
		assertEquals("版本 1.0", version);

		about.findViewById(R.id.about_us_button).performClick();
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(SimpleBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(about.getString(R.string.url_about_us), page.getStringExtra("url"));

		about.findViewById(R.id.refund_policy_button).performClick();
		page = shadowOf(about).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(about.getString(R.string.url_refund_policy), page.getStringExtra("code_visit_url"));
	}

	@Test
	public void simpleBrowserLoadsTheGivenUrl() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		SimpleBrowserActivity.start(host, "https://example.org/page");
		Intent intent = shadowOf(host).getNextStartedActivity();
		SimpleBrowserActivity browser = Robolectric.buildActivity(SimpleBrowserActivity.class, intent).setup().get();
		idle();
		ShadowWebView web = shadowOf(browser.webView);
		assertEquals("https://example.org/page", web.getLastLoadedUrl());
		browser.navigationBar.getChildAt(0).performClick();
		assertTrue(browser.isFinishing());
	}

	@Test
	public void rechargeSuccessShowsTheAmount() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		Utils.startRechargeSuccess(host, "500");
		Intent intent = shadowOf(host).getNextStartedActivity();
		RechargeSuccessActivity done = Robolectric.buildActivity(RechargeSuccessActivity.class, intent).setup().get();
		idle();
		TextView message = (TextView) ((android.view.ViewGroup) ((android.view.ViewGroup) done.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		assertEquals(done.getString(R.string.ipay_pay_success) + " +500", message.getText().toString());
	}

	@Test
	public void openFileHandsAnOutsideBookToItsReader() throws Exception {
		File book = new File(StoragePaths.getAbsolutePath("/books/雨夜.umd"));
		book.getParentFile().mkdirs();
		book.createNewFile();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1000, 800, 800);
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book));
		OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class, view).setup().get();
		idle();
		Intent reader = shadowOf(open).getNextStartedActivity();
		assertEquals(UMDContents.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
		assertTrue(reader.getBooleanExtra(OpenFileActivity.FROM_OUTSIDE_EXTRA, false));
		assertTrue(open.isFinishing());

		// a link of no kind that it reads is named in a message, and nothing opens
		view = new Intent(Intent.ACTION_VIEW, Uri.parse("ftp://example.org/a%20b.txt"));
		open = Robolectric.buildActivity(OpenFileActivity.class, view).setup().get();
		idle();
		assertEquals(open.getString(R.string.hint_type_other, "ftp://example.org/a b.txt"), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(open).getNextStartedActivity());
		assertTrue(open.isFinishing());
	}

	/** A book opened from a link: the screen stays up while the book downloads, then hands it to its reader. */
	@Test
	public void openFileDownloadsALinkedBookWhileTheScreenIsUp() throws Exception {
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1000, 800, 800);
		CountDownLatch screenUp = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/books/", exchange -> {
			boolean up = false;
			try {
				up = screenUp.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] book = "sunny".getBytes("UTF-8");
			exchange.sendResponseHeaders(up ? 200 : 404, up ? book.length : -1);
			try (OutputStream body = exchange.getResponseBody()) {
				body.write(up ? book : new byte[0]);
			}
		});
		server.start();
		try {
			Uri link = Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + "/books/sunny.umd");
			OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup().get();
			assertFalse(open.isFinishing());
			screenUp.countDown();
			Intent reader = null;
			for (long end = System.currentTimeMillis() + 30000; (reader = shadowOf(open).getNextStartedActivity()) == null && System.currentTimeMillis() < end;) {
				Thread.sleep(50);
				idle();
			}
			assertNotNull(reader);
			assertEquals(UMDContents.class.getName(), reader.getComponent().getClassName());
			assertEquals(StoragePaths.getAbsolutePath("temp/sunny.umd"), reader.getStringExtra("absolutePath"));
			assertTrue(open.isFinishing());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void homeKeySendsTheAppToTheBackground() {
		ApplicationInit.isBackground = false;
		Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
		ApplicationInit.appContext.sendBroadcast(home);
		idle();
		assertTrue(ApplicationInit.isBackground);
	}

	@Test
	public void feedbackRepliesScreenComesUp() {
		CustomActivity replies = Robolectric.buildActivity(CustomActivity.class).setup().get();
		idle();
		ListView list = (ListView) ((android.view.ViewGroup) replies.findViewById(android.R.id.content)).getChildAt(0);
		assertNotNull(list.getAdapter());
	}

	/** TextReaderActivity, under the text reader: the screen stays on while a book is read, 10 minutes untouched at most. */
	@Test
	public void readerKeepsTheScreenOnWhileShown() throws Exception {
		File book = TextViewerActivityTest.writeBook("awake.txt", TextViewerActivityTest.chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		// the lifecycle calls run no looper: workers that wait with SystemClock.sleep move Robolectric's clock on
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(reader);
		assertFalse(keptOn(reader));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(reader);
		assertTrue(keptOn(reader));
		shadowOf(Looper.getMainLooper()).idleFor(KeepAwakeHelper.getDuration(), TimeUnit.MILLISECONDS);
		assertFalse(keptOn(reader));
	}

	private static boolean keptOn(Activity activity) {
		return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
	}
}
