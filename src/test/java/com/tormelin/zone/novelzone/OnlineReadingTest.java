package com.tormelin.zone.novelzone;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.OpenScreens;
import com.tormelin.R;

import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.data.DataPullover;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.common.widget.dialog.BuyDialog;
import com.tormelin.mvp.personal.PersonActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.style.AsynTask19;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.ndaction.NdActionExecutor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * A text novel read online from the content server: its chapter list (1007), a chapter opened
 * from it, the batch download panel, a paid chapter that ends unpaid, and the books read on the
 * reader's personal page (121).
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineReadingTest {

	@Rule
	public final OpenScreens screens = new OpenScreens();

	private ContentServer server;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
	}

	/** The chapter list of the book, as a page's chapter link opens it, once its first page is shown. */
	static ROChapterActivity openChapterList(ContentServer server, String bookId, String name) throws Exception {
		final ROChapterActivity list = chapterList(server, bookId, name);
		assertTrue("no chapters listed", idleUntil(() -> list.chapters != null && list.chapterListView.getCount() > 0
				&& !list.isLoading));
		return list;
	}

	/** The chapter list of the book, as a page's chapter link opens it. */
	private static ROChapterActivity chapterList(ContentServer server, String bookId, String name) throws Exception {
		Activity page = Robolectric.buildActivity(Activity.class).setup().get();
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(page);
		executor.cancelTimer();
		assertTrue(executor.dispatch("ndaction:readuserdo(" + server.apiUrl() + "?bookid=" + bookId + "&siteid=&name=" + name
				+ ",14)", false));
		shadowOf(Looper.getMainLooper()).idle();
		return Robolectric.buildActivity(ROChapterActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
	}

	/** The reader of the book's first chapter, tapped in its chapter list. */
	public static TextViewerActivity readFirstChapter(ContentServer server, String bookId, String name) throws Exception {
		final ROChapterActivity list = openChapterList(server, bookId, name);
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(0), 0, 0);
		assertTrue("the chapter did not open", idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		return TextViewerActivityTest.start(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void aChapterOfTheListOpensInTheReader() throws Exception {
		final ROChapterActivity list = openChapterList(server, "10001", "山间小路");
		assertEquals(2, list.chapterListView.getCount());
		assertEquals("第一章 出村", list.chapters[0].getChapterName());

		// tapped, the chapter is fetched on a worker thread, under the waiting dialog
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(0), 0, 0);
		assertTrue("the chapter did not open", idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		Intent reading = shadowOf(list).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reading.getComponent().getClassName());
		String path = reading.getStringExtra("absolutePath");
		assertEquals(new String(Files.readAllBytes(new File("stubs/contentserver/data/books/10001/chapters/001.txt").toPath()),
				StandardCharsets.UTF_8), new String(Files.readAllBytes(new File(path).toPath()),
				StandardCharsets.UTF_8));
		assertTrue(list.isFinishing());
		// the book read comes onto the shelf, with its info from the server (40004)
		assertTrue("not on the shelf", idleUntil(() -> StoragePaths.exists("/山间小路.ndl")));
	}

	@Test
	public void aChapterWhoseCachedTextIsEmptyIsDownloadedAgainAndOpens() throws Exception {
		// a book whose folder name holds ".gif": its cached text is looked up under the zip's name
		File cached = new File(StoragePaths.getAbsolutePath("/download/山间.gif小路/第一章 出村.txt"));
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), new byte[0]);
		final ROChapterActivity list = openChapterList(server, "10001", "山间.gif小路");
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(0), 0, 0);
		assertTrue("the chapter did not open", idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		String path = shadowOf(list).getNextStartedActivity().getStringExtra("absolutePath");
		assertEquals(new String(Files.readAllBytes(new File("stubs/contentserver/data/books/10001/chapters/001.txt").toPath()),
				StandardCharsets.UTF_8), new String(Files.readAllBytes(new File(path).toPath()),
				StandardCharsets.UTF_8));
	}

	@Test
	public void aChapterOpenedFromTheListShowsItsTextWhenItsListArrivesLate() throws Exception {
		// a reader seen before: its guide's popup shows no more (a new window would lay the reader out again)
		WizardHelper.markWizardShown(WizardHelper.Wizard.text_viewer);
		final ROChapterActivity list = openChapterList(server, "10001", "山间小路");
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(1), 1, 1);
		assertTrue(idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		// the reader's chapter list (ChapterListTask, on the serial worker) arrives once its window is laid out,
		// and its text is read (its AsyncTasks, queued behind) after that
		final CountDownLatch laidOut = new CountDownLatch(1);
		AsynTask19.execute(() -> await(laidOut));
		ShadowPausedAsyncTask.overrideExecutor(AsynTask19::execute);
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(list).getNextStartedActivity())
				.setup().get();
		laidOut.countDown();
		TextViewerActivityTest.await(reader);

		final View page = textDraw(reader);
		assertTrue("the text view is not laid out", idleUntil(() -> page.getWidth() > 0 && page.getHeight() > 0));
		Canvas canvas = new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888));
		page.draw(canvas);
		StringBuilder drawn = new StringBuilder();
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			drawn.append(shadowOf(canvas).getDrawnTextEvent(i).text);
		}
		assertTrue(drawn.toString(), drawn.toString().contains("三年后的一个雨夜"));
	}

	/**
	 * 目录 in the reader of an online book opens the book's chapter list at the chapter read: at once while the book's
	 * bought chapters are known, behind the waiting screen that asks the server for them (20005) when a new user
	 * knows none; a row of the list opens its chapter in the reader.
	 */
	@Test
	public void theMenusContentsOpenTheChapterListAtTheChapterReadAndARowOpensItsChapter() throws Exception {
		WizardHelper.markWizardShown(WizardHelper.Wizard.text_viewer);
		String[][] books = {{"10001", "山间小路", "雨夜", "第一章 出村"}, {"10002", "海边的灯塔", "脚印", "第一章 熄灭"}};
		for (final String[] book : books) {
			final ROChapterActivity list = openChapterList(server, book[0], book[1]);
			list.chapterListView.performItemClick(list.chapterListView.getChildAt(1), 1, 1);
			assertTrue(idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
			final TextViewerActivity reader = TextViewerActivityTest.start(shadowOf(list).getNextStartedActivity());
			int asked = server.answered().size();
			if (book == books[1]) {
				// a user signs in: the bought chapters that the list had fetched are the guest's, kept no more
				OnlineUser.signIn(server, "contents", 0);
			}
			GridView menu = (GridView) reader.findViewById(R.id.dragGridView);
			int position = item(menu, reader.getString(R.string.contents));
			menu.performItemClick(menu.getChildAt(position), position, position);
			assertTrue("no chapter list", idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null));
			assertEquals(book == books[1], server.answered().subList(asked, server.answered().size()).contains(20005));
			final Intent started = shadowOf(reader).getNextStartedActivity();
			assertEquals(ROChapterActivity.class.getName(), started.getComponent().getClassName());
			final ROChapterActivity contents = Robolectric.buildActivity(ROChapterActivity.class, started).setup().get();
			assertTrue(idleUntil(() -> contents.chapterListView.getChildCount() > 1 && !contents.isLoading));
			// the row of the chapter read stands out, its name shown without its number
			View current = contents.chapterListView.findViewWithTag("selected");
			assertTrue(ShelfViews.texts(current).toString(), ShelfViews.texts(current).contains(book[2]));

			contents.chapterListView.performItemClick(contents.chapterListView.getChildAt(0), 0, 0);
			assertTrue(idleUntil(() -> contents.isFinishing()));
			shadowOf(reader).receiveResult(started, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
			assertTrue("not the chapter of the row", idleUntil(() -> page(reader).startsWith(book[3])));
		}
	}

	/** The reader's text view. */
	private static View textDraw(TextViewerActivity reader) {
		ViewGroup content = (ViewGroup) reader.findViewById(R.id.textbrowseview);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof TextDraw) {
				return content.getChildAt(i);
			}
		}
		throw new AssertionError("no text view");
	}

	private static void await(CountDownLatch latch) {
		try {
			latch.await(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	public void theReaderOfAnOnlineBookOffersListeningWhichReadsAloud() throws Exception {
		ComponentName engine = new ComponentName("com.example.tts", "com.example.tts.Engine");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(engine);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(engine,
				new IntentFilter(TextToSpeech.Engine.INTENT_ACTION_TTS_SERVICE));
		final ROChapterActivity list = openChapterList(server, "10001", "山间小路");
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(0), 0, 0);
		assertTrue(idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		final TextViewerActivity reader = TextViewerActivityTest.start(shadowOf(list).getNextStartedActivity());

		// the server's menu (80009) for the book offers listening
		final GridView menu = (GridView) reader.findViewById(R.id.dragGridView);
		final String listen = reader.getString(R.string.label_reader_book);
		assertTrue("no listen item", idleUntil(() -> item(menu, listen) >= 0));
		int position = item(menu, listen);
		menu.performItemClick(menu.getChildAt(position), position, position);
		shadowOf(Looper.getMainLooper()).idle();
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertNotNull("reading aloud did not start", tts);
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第一章 出村\n", shadowOf(tts).getSpokenTextList().get(0));
	}

	@Test
	public void theBatchPanelDownloadsTheChosenChapters() throws Exception {
		OnlineUser.signIn(server, "batch", 5);
		loadStoreConfig();
		final ROChapterActivity list = openChapterList(server, "10001", "山间小路");
		final View panel = openBatchPanel(list);
		// the book's options, from the server, and the user's balance
		TextView two = (TextView) panel.findViewById(R.id.one).findViewById(R.id.id_text);
		assertTrue(two.getText().toString().contains("2"));
		assertTrue(((TextView) panel.findViewById(R.id.read_reward_balance)).getText().toString().startsWith("5"));
		TextView confirm = (TextView) panel.findViewById(R.id.comfire);
		assertTrue(confirm.getText().length() > 0);

		// the texts that earlier tests' readers left go; their archives stay, as a reader's preload leaves them
		final File folder = new File(StoragePaths.getAbsolutePath("/download/山间小路"));
		new File(folder, "第一章 出村.txt").delete();
		new File(folder, "第二章 雨夜.txt").delete();
		panel.findViewById(R.id.one).performClick();
		confirm.performClick();
		assertTrue("the chapters were not downloaded", idleUntil(() -> new File(folder, "第一章 出村.txt").isFile()
				&& new File(folder, "第二章 雨夜.txt").isFile()));
	}

	@Test
	public void buyingAPaidChapterShowsItsPriceAndTheBalanceAndEndsUnpaid() throws Exception {
		OnlineUser.signIn(server, "buyer", 5);
		final ROChapterActivity list = openChapterList(server, "10002", "海边的灯塔");
		assertTrue(list.chapters[2].isCharge());
		assertEquals(30, list.chapters[2].getChapterPrice());
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(2), 2, 2);
		// the server (20002) finds the balance too low: the recharge panel shows what the chapter costs and what the user has
		assertTrue("no recharge panel", idleUntil(() -> popup() != null && popup().isShowing()
				&& popup().getContentView().findViewById(R.id.tv_chapter_prise) != null));
		View recharge = popup().getContentView();
		assertEquals("30", ((TextView) recharge.findViewById(R.id.tv_chapter_prise)).getText().toString().trim());
		assertEquals("5", ((TextView) recharge.findViewById(R.id.tv_user_money)).getText().toString().trim());
		assertTrue(server.answered().contains(20002));
		assertTrue(shadowOf(list).peekNextStartedActivity() == null);
		assertTrue(!new File(StoragePaths.getAbsolutePath("/download/海边的灯塔/第三章 守塔人.txt")).exists());
	}

	@Test
	public void thePersonalPageListsTheBooksReadTheNewestFirst() throws Exception {
		OnlineUser.signIn(server, "reader", 0);
		openChapterList(server, "10001", "山间小路");
		openChapterList(server, "10002", "海边的灯塔");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PersonActivity.startPerson(host);
		final PersonActivity page = Robolectric.buildActivity(PersonActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
		assertTrue(idleUntil(() -> ShelfViews.texts(page.getWindow().getDecorView()).contains("山间小路")));
		List<String> texts = ShelfViews.texts(page.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("海边的灯塔") && texts.indexOf("海边的灯塔") < texts.indexOf("山间小路")
				&& !texts.contains("灯塔守夜人"));
	}

	/**
	 * Clearing the cache of a book whose chapter list the server can't give, so that no chapter read is there to keep,
	 * deletes its chapters, as it says.
	 */
	@Test
	public void clearingTheCacheOfABookWithNoChapterListedDeletesItsChapters() throws Exception {
		File chapter = new File(StoragePaths.getAbsolutePath("/download/无目录的书/第一章.txt"));
		Files.createDirectories(chapter.getParentFile().toPath());
		Files.write(chapter.toPath(), new byte[1]);
		final ROChapterActivity list = chapterList(server, "19999", "无目录的书");
		assertTrue(idleUntil(() -> !list.isLoading));
		new CacheClearListener(list).onDone();
		assertTrue("the chapter was not deleted", idleUntil(() -> !chapter.exists()));
		assertEquals(list.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
	}

	/** The store's config (10011), as the store tab has fetched it before. */
	static void loadStoreConfig() throws Exception {
		ZoneConfig.loadConfigDefault(new DataPullover(), true, null);
		assertTrue(idleUntil(() -> new File(ZoneConfig.getConfigFilePath()).length() > 0));
	}

	/**
	 * The batch download panel of the list's book (its right button), once the store's config (10011) is had,
	 * when it shows its options from the server (10111): before them an option holds nothing to confirm.
	 */
	static View openBatchPanel(ROChapterActivity list) throws Exception {
		list.findViewById(R.id.right_view2).performClick();
		assertTrue("no panel", idleUntil(() -> popup() != null && popup().isShowing() && ((TextView) popup().getContentView()
				.findViewById(R.id.one).findViewById(R.id.id_text)).length() > 0));
		return popup().getContentView();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The position of the menu's item of that text, -1 when it has none. */
	private static int item(GridView menu, String text) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) menu.getAdapter().getItem(i)).get("item_text"))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pages turned as a finger and the volume keys turn them go on past a chapter's last page to the next chapter's
	 * first page, and back from that to the previous chapter's last page; before the first chapter there is none.
	 * A turn back within a second of the crossing is dropped, and the reader stays on the chapter that it shows.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void turningPagesGoesOnToTheNextChapterAndBack() throws Exception {
		WizardHelper.markWizardShown(WizardHelper.Wizard.text_viewer);
		// in a large text a chapter takes several pages
		ReadSettings.getInstance().setTextSize(40, false);
		try {
			final TextViewerActivity reader = readFirstChapter(server, "10001", "山间小路");
			assertTrue(page(reader).startsWith("第一章 出村") && !page(reader).contains("没有停下脚步"));
			reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertEquals(reader.getString(R.string.first_chapter), ShadowToast.getTextOfLatestToast());
			for (int i = 0; i < 10 && !page(reader).contains("没有停下脚步"); i++) {
				swipe(reader, 0.9f, 0.8f);
			}
			swipe(reader, 0.9f, 0.8f);
			assertTrue("not the next chapter's first page", settle(() -> page(reader).startsWith("第二章 雨夜")));
			// the reader opens one chapter a second at most: a swipe back within it leaves the chapter shown
			swipe(reader, 0.8f, 0.9f);
			assertTrue(settle(() -> !((TextDraw) textDraw(reader)).isLocked()) && page(reader).startsWith("第二章 雨夜"));
			// a second later it turns back (the volume key turns a page each 200 ms of the wall clock at most)
			Thread.sleep(200);
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
			assertTrue("not the previous chapter's last page", idleUntil(() -> page(reader).endsWith("没有停下脚步。\n")
					&& !page(reader).contains("第一章")));
		} finally {
			ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		}
	}

	/** A paid chapter reached by turning pages asks for its price in its buy dialog, and is not shown. */
	@Test
	public void aPaidChapterReachedByTurningShowsItsBuyDialog() throws Exception {
		OnlineUser.signIn(server, "turner", 5);
		WizardHelper.markWizardShown(WizardHelper.Wizard.text_viewer);
		final ROChapterActivity list = openChapterList(server, "10002", "海边的灯塔");
		list.chapterListView.performItemClick(list.chapterListView.getChildAt(1), 1, 1);
		assertTrue(idleUntil(() -> shadowOf(list).peekNextStartedActivity() != null));
		TextViewerActivity reader = TextViewerActivityTest.start(shadowOf(list).getNextStartedActivity());
		assertTrue(page(reader).startsWith("第二章 脚印"));

		swipe(reader, 0.9f, 0.8f);
		assertTrue("no buy dialog", idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog));
		assertTrue(ShelfViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("本章需要30币"));
		assertTrue(page(reader).startsWith("第二章 脚印"));
		assertTrue(!new File(StoragePaths.getAbsolutePath("/download/海边的灯塔/第三章 守塔人.txt")).exists());
	}

	/** Runs the work of the main looper as it comes, the clock standing still, until done (a minute at most). */
	private static boolean settle(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 6000 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return done.call();
	}

	/** The text of the page that the reader shows, "" while it has none. */
	private static String page(TextViewerActivity reader) {
		return ((TextDraw) textDraw(reader)).getCurrentText();
	}

	/** A finger's swipe across the page, from x to toX (parts of its width), with the reader's work after it. */
	public static void swipe(TextViewerActivity reader, float x, float toX) throws Exception {
		View page = textDraw(reader);
		float y = page.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x * page.getWidth(), y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, (x + toX) / 2 * page.getWidth(), y, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, toX * page.getWidth(), y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
