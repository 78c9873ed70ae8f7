package com.tormelin.realvoice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.realvoice.service.VoiceManagerService;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.sessionmanage.UserLoginActivity;

import com.sun.net.httpserver.HttpServer;

import contentserver.ContentServer;
import contentserver.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The catalogue's audio book as a new user opens it, from its link in the store, against the
 * content server: the player shows the book, plays chapter 1 (downloaded into the voice folder of
 * a fresh install), goes on to chapter 2 at its end, and the paid chapter 3 asks a guest to sign in.
 */
@RunWith(RobolectricTestRunner.class)
public class RealVoiceBookTest {
	static final String LINK = "ndaction:tovoiceplayer(id=30001&type=1)";
	static final File CHAPTERS = new File(ContentServer.DATA, "books/30001/chapters");

	ServiceController<VoiceManagerService> service;

	@Before
	public void setUp() throws Exception {
		service = serverAndService();
	}

	/** The content server, and the player's service as the device runs it. */
	static ServiceController<VoiceManagerService> serverAndService() throws Exception {
		TestServer.start();
		// the catalogue's sound files last a second
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			@Override
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(1000, 0);
			}
		});
		ServiceController<VoiceManagerService> service = Robolectric.buildService(VoiceManagerService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), VoiceManagerService.class),
				service.get().onBind(null));
		return service;
	}

	static ActivityController<RealVoiceActivity> open(ServiceController<VoiceManagerService> service) {
		return open(service, LINK);
	}

	/** The link run as a store page runs it, then the player it opens, with its service started. */
	static ActivityController<RealVoiceActivity> open(ServiceController<VoiceManagerService> service, String link) {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch(link, false));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(RealVoiceActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<RealVoiceActivity> player = Robolectric.buildActivity(RealVoiceActivity.class, intent).setup();
		// the player's service, each time the screen starts it, as the device starts it (the start's
		// skin check may have started the skin's download too)
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (VoiceManagerService.class.getName().equals(started.getComponent().getClassName())) {
				service.withIntent(started).startCommand(0, 1);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return player;
	}

	/** Runs what the main thread has to run until condition holds (the server answers on other threads). */
	static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("waited for " + what);
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Waits for the latest dialog's button that reads text, then taps it. */
	static void tapDialogButton(final String text) throws InterruptedException {
		waitFor("a dialog with " + text, () -> {
			Dialog dialog = ShadowDialog.getLatestDialog();
			return dialog != null && dialog.isShowing() && StoreTest.find(dialog.getWindow().getDecorView(), text) != null;
		});
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The chapter's sound file of low quality (mobile data) as the server has it and as the device keeps it. */
	static void assertKept(RealVoiceActivity player, String chapterFolder) throws Exception {
		String url = player.voiceService.getCurrentAudioUrl();
		assertTrue(url, url.endsWith("/books/30001/chapters/" + chapterFolder + "/lq.wav"));
		File kept = new File(new VoicePathResolver(player).resolvePath(url));
		assertArrayEquals(Files.readAllBytes(new File(CHAPTERS, chapterFolder + "/lq.wav").toPath()), Files.readAllBytes(kept.toPath()));
	}

	@Test
	public void fromItsLinkTheBookPlaysChapterOneThenTwoAndThePaidThirdOpensTheLogin() throws Exception {
		ContentServer server = ContentServer.shared();
		assertFalse(new File(StoragePaths.getAbsolutePath("/voice")).exists());
		final RealVoiceActivity player = open(service).get();
		waitFor("the book", () -> "山谷回声".equals(text(player, R.id.book_name)));
		assertEquals("第一回 山口", text(player, R.id.chapter_name));
		assertEquals("白桦", text(player, R.id.book_anchor));
		assertFalse(player.findViewById(R.id.voice_pre).isEnabled());
		assertTrue(player.findViewById(R.id.voice_next).isEnabled());

		// over mobile data the player asks first; going on plays chapter 1, fetched from the server
		tapDialogButton(player.getString(R.string.continue_listener));
		// (the player starts on the download's thread, the screen hears of it on the main one)
		waitFor("chapter 1 playing", () -> player.voiceService.isPlaying() && player.findViewById(R.id.start).getVisibility() == View.VISIBLE);
		assertEquals(1, player.voiceService.getCurrentChapterIndex());
		assertKept(player, "001");

		// its end: chapter 2 follows, as the next button would play it
		shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
		waitFor("chapter 2 playing", () -> player.voiceService.isPlaying() && player.voiceService.getCurrentChapterIndex() == 2);
		assertEquals("第二回 回声", text(player, R.id.chapter_name));
		assertKept(player, "002");
		assertTrue(player.findViewById(R.id.voice_pre).isEnabled());

		// chapter 3 is paid and nobody is signed in: the login opens, the play button comes back
		int answered = server.answered().size();
		shadowOf(Looper.getMainLooper()).idleFor(1100, TimeUnit.MILLISECONDS);
		waitFor("the login", () -> {
			Intent next = shadowOf(player).peekNextStartedActivity();
			return next != null && UserLoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertFalse(player.voiceService.isPlaying());
		assertEquals(3, player.voiceService.getCurrentChapterIndex());
		assertEquals(View.VISIBLE, player.findViewById(R.id.start).getVisibility());
		assertTrue(server.answered().subList(answered, server.answered().size()).contains(20019));

		// back without signing in, play buys the book: unpaid, so the login again
		shadowOf(player).getNextStartedActivity();
		answered = server.answered().size();
		player.findViewById(R.id.start).performClick();
		waitFor("the login again", () -> {
			Intent next = shadowOf(player).peekNextStartedActivity();
			return next != null && UserLoginActivity.class.getName().equals(next.getComponent().getClassName());
		});
		assertTrue(server.answered().subList(answered, server.answered().size()).contains(20026));
	}

	/**
	 * The service's player: one voice downloaded and heard, heard again from its file, then a second
	 * one whose download stalls at 700 KB of 1 MB: playback waits at the downloaded edge.
	 */
	@Test
	public void aSecondDownloadWaitsAtItsDownloadedEdge() throws Exception {
		final CountDownLatch held = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			boolean stalls = exchange.getRequestURI().getPath().endsWith("two.mp3");
			exchange.sendResponseHeaders(200, stalls ? 1 << 20 : 8 << 10);
			OutputStream out = exchange.getResponseBody();
			out.write(new byte[stalls ? 700 << 10 : 8 << 10]);
			out.flush();
			try {
				if (stalls && held.await(60, TimeUnit.SECONDS)) {
					out.write(new byte[324 << 10]);
				}
			} catch (Exception ignored) {
			}
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// kept outside the voice folder, which the other case finds absent on a fresh install
		String kept = StoragePaths.getAbsolutePath("/sounds/");
		final VoicePlayer player = (VoicePlayer) RealVoiceManager.getPlayer();
		try {
			player.play(base + "one.mp3", kept + "one.mp3", 0);
			waitFor("the first voice playing", () -> player.isPlaying() && !player.isDownloading());
			player.play(base + "one.mp3", kept + "one.mp3", 0);
			// (the first download's monitor has ended meanwhile: the second download starts its own)
			Thread.sleep(1500);
			player.play(base + "two.mp3", kept + "two.mp3", 0);
			waitFor("700 KB of the second", () -> player.isPlaying() && player.getDownloadedSize() == 700 << 10);
			shadowOf(Looper.getMainLooper()).idleFor(800, TimeUnit.MILLISECONDS);
			waitFor("the pause at the downloaded edge", () -> !player.isPlaying());
		} finally {
			player.reset();
			held.countDown();
			server.stop(1);
		}
	}
}
