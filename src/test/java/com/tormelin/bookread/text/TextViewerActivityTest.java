package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tormelin.OpenScreens;
import com.tormelin.R;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.text.readfile.ChapterIdentify;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.guide.WizardHelper;
import com.tormelin.mvp.endrecommend.EndRecommenActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.ZoneTestSupport;
import com.tormelin.zone.novelzone.OnlineReadingTest;
import com.tormelin.zone.novelzone.TROChapterActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.TestServer;

/**
 * The text reader, opened from a book file as the file browser and the shelf open it.
 */
@RunWith(RobolectricTestRunner.class)
public class TextViewerActivityTest {

	public static File writeBook(String name, byte[] content) throws Exception {
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		File file = new File(StoragePaths.getRootPath() + "/books/" + name);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		}
		return file;
	}

	public static Intent openFromBrowser(File book) {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, false);
		Intent intent = shadowOf(host).getNextStartedActivity();
		assertNotNull("the file browser opens nothing", intent);
		return intent;
	}

	public static TextViewerActivity start(Intent intent) throws Exception {
		return await(Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get());
	}

	/** The text of the page that the reader shows once it has read its book. */
	public static String shownPage(Intent intent) throws Exception {
		return shownText(start(intent));
	}

	public static String shownText(TextViewerActivity reader) {
		assertEquals(TextDraw.STATE_READY, reader.textDraw.getState());
		return reader.textDraw.getCurrentText();
	}

	public static TextViewerActivity await(TextViewerActivity reader) throws Exception {
		for (long end = System.currentTimeMillis() + 60000; (reader.textDraw == null || reader.textDraw.getState() != TextDraw.STATE_READY) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		return reader;
	}

	@Rule
	public final OpenScreens screens = new OpenScreens();

	@Test
	public void utf8BookShowsItsFirstWords() throws Exception {
		File book = writeBook("utf8.txt", chapterText().getBytes("UTF-8"));
		Intent intent = openFromBrowser(book);
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		// no worker thread dies while the book opens (on a device that ends the app)
		List<Throwable> died = java.util.Collections.synchronizedList(new ArrayList<Throwable>());
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		TextViewerActivity reader;
		try {
			reader = start(intent);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertTrue(died.toString(), died.isEmpty());
		assertEquals(TextDraw.STATE_READY, reader.textDraw.getState());
		String first = reader.textDraw.getCurrentText();
		assertTrue(first, first.startsWith("第一章 山中来客"));
		// the reader keeps its process up and has its book split into chapters
		List<String> services = new ArrayList<>();
		for (Intent started; (started = shadowOf(reader.getApplication()).getNextStartedService()) != null; ) {
			services.add(started.getComponent().getClassName());
		}
		assertTrue(services.toString(), services.contains(OutKeepService.class.getName()));
		assertTrue(services.contains(SmartSplitChapter.class.getName()));
		reader.textDraw.nextPage();
		String second = reader.textDraw.getCurrentText();
		assertTrue(second.length() > 0);
		assertTrue(!second.startsWith("第一章"));
	}

	public static String chapterText() {
		StringBuilder text = new StringBuilder("第一章 山中来客\n");
		for (int i = 0; i < 400; i++) {
			text.append("第").append(i).append("行，风从山那边吹来。\n");
		}
		return text.toString();
	}

	@Test
	public void gbkBookIsDecoded() throws Exception {
		File book = writeBook("gbk.txt", chapterText().getBytes("GBK"));
		TextViewerActivity reader = start(openFromBrowser(book));
		assertTrue(reader.textDraw.getCurrentText().startsWith("第一章 山中来客"));
	}

	@Test
	public void bookmarkFromTheMenuIsStored() throws Exception {
		File book = writeBook("mark.txt", chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(book));
		reader.textDraw.nextPage();
		tapMiddle(reader);
		View mark = reader.findViewById(com.tormelin.R.id.txt_bookmark);
		mark.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Cursor cursor = DbManager.getOfflineDb().queryByPath(book.getAbsolutePath());
		assertEquals(1, cursor.getCount());
		cursor.close();
		assertTrue(mark.isSelected());
	}

	@Test
	public void menuKeyShowsTheMenuWithItsTopBarThenHidesThem() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("menu.txt", chapterText().getBytes("UTF-8"))));
		View top = reader.findViewById(com.tormelin.R.id.tool_top);
		assertEquals(View.GONE, top.getVisibility());
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, reader.findViewById(com.tormelin.R.id.tool).getVisibility());
		assertEquals(View.VISIBLE, top.getVisibility());
		reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, top.getVisibility());
	}

	public static void tapMiddle(TextViewerActivity reader) {
		TextDraw view = reader.textDraw;
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void progressIsRestoredOnReopen() throws Exception {
		File book = writeBook("progress.txt", chapterText().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, openFromBrowser(book)).setup();
		TextViewerActivity reader = await(controller.get());
		reader.textDraw.nextPage();
		reader.textDraw.nextPage();
		String page = reader.textDraw.getCurrentText();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();

		Intent again = openFromBrowser(book);
		assertTrue(again.getLongExtra("location", 0) > 0);
		assertEquals(page, start(again).textDraw.getCurrentText());
	}

	/** A level dragged on the brightness bar (40 of 100) is the window's brightness when the reader opens again after a restart, at night. */
	@Test
	public void brightnessDraggedOnTheBarIsKeptOnReopen() throws Exception {
		File book = writeBook("light.txt", chapterText().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, openFromBrowser(book)).setup();
		SeekBar bar = await(controller.get()).brightnessSeekBar;
		bar.setProgress(40);
		shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 40, true);
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		controller.pause().stop().destroy();
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		try {
			ReadSettings.getInstance().setNightMode(true);
			assertEquals(0.4f, start(openFromBrowser(book)).getWindow().getAttributes().screenBrightness, 0.01f);
		} finally {
			ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		}
	}

	/** Closing the reader after a phone state broadcast stops its call state listening, which holds the reader. */
	@Test
	public void closingTheReaderStopsItsCallListening() throws Exception {
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, openFromBrowser(writeBook("call.txt", chapterText().getBytes("UTF-8")))).setup();
		TextViewerActivity reader = await(controller.get());
		reader.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		shadowOf(Looper.getMainLooper()).idle();
		Object listener = ReflectionHelpers.getField(reader.phoneReceiver, "phoneStateListener");
		Map<?, ?> listening = ReflectionHelpers.getField(shadowOf((TelephonyManager) reader.getSystemService(Context.TELEPHONY_SERVICE)), "phoneStateRegistrations");
		assertTrue(listening.containsKey(listener));
		controller.pause().stop().destroy();
		assertFalse(listening.containsKey(listener));
	}

	/** The dialog on leaving a new online book early (462): 加入书架 keeps the place read, and makes no note. */
	@Test
	public void joiningTheShelfOnLeavingKeepsThePlace() throws Exception {
		File book = writeBook("join.txt", chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(book));
		reader.textDraw.nextPage();
		String page = reader.textDraw.getCurrentText();
		reader.showDialog(462);
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(com.tormelin.R.string.join_the_bookshelf)).performClick();
		assertTrue(reader.isFinishing());
		assertEquals(0, DbManager.getReadRecordDb().queryLocalNotes(book.getAbsolutePath()).getCount());
		assertEquals(page, start(openFromBrowser(book)).textDraw.getCurrentText());
	}

	/** A two chapter EPUB: container, package document, NCX and the chapter pages (the second one not when unbought). */
	public static File writeEpub(String name, boolean bought) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			put(zip, "mimetype", "application/epub+zip");
			put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
					+ "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
			put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><metadata>"
					+ "<dc:identifier>book-42</dc:identifier><dc:title>山行</dc:title><dc:creator>某人</dc:creator></metadata>"
					+ "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
					+ "<item id=\"c1\" href=\"c1.xhtml\" media-type=\"application/xhtml+xml\"/>"
					+ "<item id=\"c2\" href=\"c2.xhtml\" media-type=\"application/xhtml+xml\"/></manifest>"
					+ "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
			put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx><navMap>"
					+ "<navPoint id=\"p1\"><navLabel><text>第一章 出门</text></navLabel><content src=\"c1.xhtml\"/></navPoint>"
					+ "<navPoint id=\"p2\"><navLabel><text>第二章 上山</text></navLabel><content src=\"c2.xhtml#top\"/></navPoint>"
					+ "</navMap></ncx>");
			put(zip, "OEBPS/c1.xhtml", "<html><body><h1>出门</h1><p>清晨，他背起行囊出了门。</p></body></html>");
			if (bought) {
				put(zip, "OEBPS/c2.xhtml", "<html><body><h1>上山</h1><p>山路很长。</p>"
						+ new String(new char[40]).replace("\0", "<p>走了一程又一程。</p>") + "<p>山顶积着雪。</p></body></html>");
			}
		}
		return writeBook(name, bytes.toByteArray());
	}

	private static void put(ZipOutputStream zip, String name, String content) throws Exception {
		zip.putNextEntry(new ZipEntry(name));
		zip.write(content.getBytes("UTF-8"));
		zip.closeEntry();
	}

	@Test
	public void epubOpensAtItsFirstChapter() throws Exception {
		File book = writeEpub("hill.epub", true);
		EpubItem epub = EpubParser.parse(book.getAbsolutePath());
		assertEquals("book-42", epub.getMetadata().getBookId());
		assertEquals("第二章 上山", epub.getPage(1).getTitle());

		Intent intent = openFromBrowser(book);
		assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
		TextViewerActivity reader = start(intent);
		assertEquals(TextDraw.STATE_READY, reader.textDraw.getState());
		String page = reader.textDraw.getCurrentText();
		assertTrue(page, page.contains("清晨，他背起行囊出了门。"));
	}

	/** Two books of one file name in different folders, both listed as the shelf lists them, each show their own chapter. */
	@Test
	public void epubsOfOneNameShowTheirOwnText() throws Exception {
		File first = writeEpub("a/twin.epub", true);
		File second = writeEpub("b/twin.epub", true);
		try (FileSystem zip = FileSystems.newFileSystem(second.toPath(), (ClassLoader) null)) {
			Files.write(zip.getPath("OEBPS/c1.xhtml"), "<html><body><p>傍晚，她推门回了家。</p></body></html>".getBytes("UTF-8"));
		}
		EpubParser.parse(first.getAbsolutePath());
		EpubParser.parse(second.getAbsolutePath());
		assertTrue(shownPage(openFromBrowser(first)).contains("清晨，他背起行囊出了门。"));
		assertTrue(shownPage(openFromBrowser(second)).contains("傍晚，她推门回了家。"));
	}

	@Test
	public void contentsJumpToAChapter() throws Exception {
		StringBuilder text = new StringBuilder();
		for (String title : new String[] { "第一章 出发", "第二章 归来" }) {
			text.append(title).append("\n");
			for (int i = 0; i < 200; i++) {
				text.append("路上走了").append(i).append("里。\n");
			}
		}
		File book = writeBook("two.txt", text.toString().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(book));
		tapMiddle(reader);
		reader.findViewById(com.tormelin.R.id.txt_content).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(ChapterIdentify.class.getName(), contents.getComponent().getClassName());

		// the system binds the split service that the contents screen asks for
		SmartSplitChapter service = Robolectric.buildService(SmartSplitChapter.class, contents).create().get();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(reader, SmartSplitChapter.class), service.onBind(contents));
		ChapterIdentify screen = Robolectric.buildActivity(ChapterIdentify.class, contents).setup().get();
		ListView list = screen.findViewById(com.tormelin.R.id.chapter_list);
		for (long end = System.currentTimeMillis() + 60000; (list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("第二章 归来", list.getAdapter().getItem(1).toString().trim());
		shadowOf(list).performItemClick(1);
		assertEquals(ChapterIdentify.RESULT_JUMP, shadowOf(screen).getResultCode());

		shadowOf(reader).receiveResult(contents, ChapterIdentify.RESULT_JUMP, shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.textDraw.getCurrentText(), reader.textDraw.getCurrentText().startsWith("第二章 归来"));
	}

	/** A jump of the contents that comes while the reader reads its chapter again shows that chapter once it is read. */
	@Test
	public void aJumpWhileTheChapterIsReadAgainIsShown() throws Exception {
		String text = "第一章 出发\n" + new String(new char[200]).replace("\0", "路上走了很久。\n")
				+ "第二章 归来\n" + new String(new char[200]).replace("\0", "回家的路也很长。\n");
		TextViewerActivity reader = start(openFromBrowser(writeBook("again.txt", text.getBytes("UTF-8"))));
		tapMiddle(reader);
		reader.findViewById(com.tormelin.R.id.txt_content).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		reader.textDraw.reloadContent();
		long location = text.substring(0, text.indexOf("第二章")).getBytes("UTF-8").length;
		shadowOf(reader).receiveResult(contents, ChapterIdentify.RESULT_JUMP, new Intent().putExtra("location", location));
		await(reader);
		assertTrue(reader.textDraw.getCurrentText(), reader.textDraw.getCurrentText().startsWith("第二章 归来"));
	}

	/**
	 * The read-aloud toggle (the notification's or the headset's button 2) posts the listen
	 * notification. Targeting SDK 34, each of its PendingIntents must be immutable, and the
	 * reader's receiver of that button must be registered as not exported, or Android throws.
	 */
	@Test
	public void listenToggleShowsTheNotification() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("aloud.txt", chapterText().getBytes("UTF-8"))));
		int flags = -1;
		for (ShadowApplication.Wrapper wrapper : shadowOf(reader.getApplication()).getRegisteredReceivers()) {
			if (wrapper.getIntentFilter().hasAction(TextViewerActivity.BUTTON_ACTION)) {
				flags = wrapper.flags;
			}
		}
		assertEquals(Context.RECEIVER_NOT_EXPORTED, flags & Context.RECEIVER_NOT_EXPORTED);

		reader.sendBroadcast(new Intent(TextViewerActivity.BUTTON_ACTION).putExtra("ButtonId", 2));
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager manager = (NotificationManager) reader.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(manager).getNotification(TextViewerActivity.NOTIFICATION_ID);
		assertNotNull(shown);
		assertEquals("listen_book", shadowOf(shown.contentIntent).getSavedIntent().getAction());
		assertTrue(shadowOf(shown.contentIntent).isImmutable());
		for (Notification.Action action : shown.actions) {
			assertTrue(shadowOf(action.actionIntent).isImmutable());
		}
		assertEquals(2, shown.actions.length);
	}

	/**
	 * An online book read chapter by chapter (ndaction:readonline): after each switch the reader still has its book,
	 * so 上一篇 and 下一篇 move one chapter each way, 下载 opens the book's chapters to manage (订阅管理), and the end
	 * page comes only past the last chapter.
	 */
	@Test
	public void anOnlineBooksChaptersSwitchBothWaysAndKeepTheirBook() throws Exception {
		TextViewerActivity reader = OnlineReadingTest.readFirstChapter(TestServer.start(), "10001", "山间小路");
		switchChapter(reader, R.id.button_forware, "第二章 雨夜");
		switchChapter(reader, R.id.button_backwark, "第一章 出村");

		tapInMenu(reader, R.id.txt_download);
		assertTrue("下载 opened nothing", ZoneTestSupport.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null));
		Intent chapters = shadowOf(reader).getNextStartedActivity();
		Activity manage = Robolectric.buildActivity(TROChapterActivity.class, chapters).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> ShelfViews.texts(manage.getWindow().getDecorView())
				.contains(manage.getString(R.string.label_subscribemanager))));

		switchChapter(reader, R.id.button_forware, "第二章 雨夜");
		tapInMenu(reader, R.id.button_forware);
		assertTrue(ZoneTestSupport.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null));
		assertEquals(EndRecommenActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * 上一篇 on chapter 1 (已是第一章) and 下一篇 on the last chapter (the end page) open no chapter: a later turn back
	 * from a chapter's first page still shows the previous chapter's last page, while 上一篇 opens it at its start.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTurnBackAfterASwitchThatOpensNoChapterShowsThePreviousChaptersLastPage() throws Exception {
		WizardHelper.markWizardShown(WizardHelper.Wizard.text_viewer);
		// in a large text a chapter takes several pages
		ReadSettings.getInstance().setTextSize(40, false);
		try {
			TextViewerActivity reader = OnlineReadingTest.readFirstChapter(TestServer.start(), "10001", "山间小路");
			tapInMenu(reader, R.id.button_backwark);
			assertEquals(reader.getString(R.string.first_chapter), ShadowToast.getTextOfLatestToast());
			switchChapter(reader, R.id.button_forware, "第二章 雨夜");
			turnBackToTheFirstChaptersLastPage(reader);

			switchChapter(reader, R.id.button_forware, "第二章 雨夜");
			tapInMenu(reader, R.id.button_forware);
			assertTrue(ZoneTestSupport.idleUntil(() -> shadowOf(reader).peekNextStartedActivity() != null));
			assertEquals(EndRecommenActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
			turnBackToTheFirstChaptersLastPage(reader);
			switchChapter(reader, R.id.button_forware, "第二章 雨夜");
			switchChapter(reader, R.id.button_backwark, "第一章 出村");
		} finally {
			ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
		}
	}

	/** With the menu closed, the volume key turns back from 第二章's first page, to the last page of 第一章. */
	private static void turnBackToTheFirstChaptersLastPage(TextViewerActivity reader) throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		if (reader.menuView.getVisibility() == View.VISIBLE) {
			reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		}
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertTrue("not the previous chapter's last page", ZoneTestSupport.idleUntil(() -> reader.textDraw.getState() == TextDraw.STATE_READY
				&& reader.textDraw.getCurrentText().endsWith("没有停下脚步。\n") && !reader.textDraw.getCurrentText().contains("第一章")));
	}

	/** Taps 上一篇 or 下一篇, until the page shows the chapter of that title. */
	public static void switchChapter(TextViewerActivity reader, int button, String title) throws Exception {
		tapInMenu(reader, button);
		assertTrue(title, ZoneTestSupport.idleUntil(() -> reader.textDraw.getState() == TextDraw.STATE_READY
				&& reader.textDraw.getCurrentText().startsWith(title)));
	}

	/** A second after the page shows (as a reader looks at it), taps the button of the reader's menu. */
	private static void tapInMenu(TextViewerActivity reader, int button) {
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		tapMiddle(reader);
		reader.findViewById(button).performClick();
	}
}
