package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.StartTest;
import com.tormelin.bookread.cdl.CdlUtil;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.DownloadTaskDb;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadData;
import com.tormelin.home.Changdu;
import com.tormelin.home.HomeHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import contentserver.ContentServer;
import contentserver.TestServer;

/** The shelf's jobs from the home screen, as a reader does them: covers and rows, sort, manage, a new folder and delete, an online book's synopsis. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {StartTest.ShadowGroupChild.class, StartTest.ShadowGroup.class})
public class ShelfJobsTest {

	@Before
	public void storageHasRoom() {
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1000, 800, 800);
		// a later start: the first one shows the guide (GuideActivityTest)
		ApplicationInit.isFirstInstall = false;
	}

	/** Books on the storage root, on the shelf already (created and read at the given times). */
	private static List<File> books(String[] names, long[] created, long[] read) throws Exception {
		List<File> files = new ArrayList<File>();
		for (int i = 0; i < names.length; i++) {
			File file = ShelfViews.write(new File(StoragePaths.getRootPath(), names[i] + ".txt"), "The text of " + names[i]);
			BookShelfItemHelper.markFileNew(file);
			BookShelfItemHelper.BookShelfItem item = DbManager.getBookCacheDb().findByPath(file.getAbsolutePath());
			item.createTime = created[i];
			item.readTime = read[i];
			DbManager.getBookCacheDb().upsertItem(item);
			files.add(file);
		}
		return files;
	}

	private static BookShelfActivity shelf() {
		Changdu home = HomeHost.startHome();
		BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
		HomeHost.idle(1000);
		return shelf;
	}

	/** The shelf in list mode (列表模式, from the menu): its rows. */
	private static BookShelfActivity listShelf() {
		BookShelfActivity shelf = shelf();
		menu(shelf, R.string.menu_list_mode);
		return shelf;
	}

	/** The shelf's rows, top to bottom, of the books named (the storage root keeps the books of other tests). */
	private static List<String> rows(BookShelfActivity shelf, String... names) {
		ListView list = shelf.shelfLayout.getListView();
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		List<String> shown = new ArrayList<String>();
		for (BookShelfItemHelper.BookShelfItem item : shelf.displayItems) {
			if (Arrays.asList(names).contains(item.fileName)) {
				shown.add(item.fileName);
			}
		}
		return shown;
	}

	/** The shown row of the shelf's list that shows name, or null. */
	private static View row(BookShelfActivity shelf, String name) {
		ListView list = shelf.shelfLayout.getListView();
		rows(shelf);
		for (int i = 0; i < list.getChildCount() && list.isShown(); i++) {
			if (ShelfViews.texts(list.getChildAt(i)).contains(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Taps the shelf row that shows name, as a finger does. */
	private static void tapRow(BookShelfActivity shelf, String name) {
		ListView list = shelf.shelfLayout.getListView();
		View row = row(shelf, name);
		assertNotNull(name + " is not a row", row);
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		HomeHost.idle(300);
	}

	/** The names under the covers of the shelf's pages (the storage root keeps the books of other tests: a page or two). */
	private static List<String> covers(BookShelfActivity shelf) {
		View pager = shelf.shelfLayout.getViewPager();
		return pager.isShown() ? ShelfViews.texts(pager) : new ArrayList<String>();
	}

	/** Turns to the page of name's cover and taps the cover where the shelf's touch handling (manage mode's too) finds it, as a finger does. */
	private static void tapCover(BookShelfActivity shelf, String name) {
		for (int page = 0; page < shelf.shelfPagerAdapter.getPageCount(); page++) {
			if (ShelfViews.texts(shelf.shelfPagerAdapter.getCachedPageView(page)).contains(name)) {
				shelf.shelfPager.setCurrentItem(page);
				HomeHost.idle(500);
				break;
			}
		}
		View cover = findText(shelf.shelfPagerAdapter.getCachedPageView(shelf.shelfPager.getCurrentItem()), name);
		while (cover.findViewById(R.id.shelf_cover) == null) {
			cover = (View) cover.getParent();
		}
		cover = cover.findViewById(R.id.shelf_cover);
		int[] at = shelf.dragController.getScreenPosition(cover);
		float x = at[0] + cover.getWidth() / 2f;
		float y = at[1] + cover.getHeight() / 2f;
		shelf.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		shelf.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		HomeHost.idle(300);
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Opens the shelf's menu (the title bar's button) and taps the item that reads text. */
	private static void menu(BookShelfActivity shelf, int text) {
		shelf.findViewById(R.id.shelf_wifi_img).performClick();
		HomeHost.idle(300);
		findText(shelf.getParent().getWindow().getDecorView(), shelf.getString(text)).performClick();
		HomeHost.idle(300);
	}

	/** The shelf's top bar is the shelf's again (bar: its texts before 书架管理), and 书架管理 starts again with nothing chosen. */
	private static void shelfBarThenManageAnew(BookShelfActivity shelf, List<String> bar) {
		assertEquals(bar, ShelfViews.texts(shelf.findViewById(R.id.shelf_titlebar)));
		menu(shelf, R.string.menu_lib_shelf_manger);
		HomeHost.idle(1000);
		assertEquals(Arrays.asList(shelf.getString(R.string.select_all), shelf.getString(R.string.shelf_book_detail),
				shelf.getString(R.string.shelf_move_books), shelf.getString(R.string.delete_books, "0")),
				ShelfViews.texts(shelf.findViewById(R.id.shelf_edit_panel)));
	}

	/** The shelf opens on its covers; 列表模式 shows the list's rows instead. */
	@Test
	public void theShelfShowsCoversAndListModeTheRows() throws Exception {
		books(new String[] { "Larch" }, new long[] { 1 }, new long[] { 1 });
		BookShelfActivity shelf = shelf();
		assertTrue("the shelf shows no cover", covers(shelf).contains("Larch"));
		assertNull("the shelf shows rows", row(shelf, "Larch"));

		menu(shelf, R.string.menu_list_mode);
		assertNotNull("list mode shows no row", row(shelf, "Larch"));
		assertEquals(new ArrayList<String>(), covers(shelf));
	}

	/** 书架管理, a cover chosen, 移动 and a new folder: the book goes into it and the shelf shows again, out of manage mode. */
	@Test
	public void aNewFolderTakesTheChosenBookAndTheShelfShowsAgain() throws Exception {
		books(new String[] { "Juniper", "Kestrel" }, new long[] { 1, 2 }, new long[] { 1, 2 });
		BookShelfActivity shelf = shelf();
		List<String> bar = ShelfViews.texts(shelf.findViewById(R.id.shelf_titlebar));
		menu(shelf, R.string.menu_lib_shelf_manger);
		tapCover(shelf, "Juniper");
		shelf.findViewById(R.id.mov_book_text).performClick();
		HomeHost.idle(300);
		shelf.findViewById(R.id.add_foder).performClick();
		HomeHost.idle(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.newfoldername)).setText("Travel");
		findText(dialog.getWindow().getDecorView(), shelf.getString(R.string.common_btn_confirm)).performClick();
		assertTrue(HomeHost.idleUntil(() -> covers(shelf).contains("Travel")));

		assertFalse("the edit panel covers the shelf", shelf.findViewById(R.id.shelf_edit_main_view).isShown());
		assertTrue(covers(shelf).contains("Kestrel"));
		assertFalse(covers(shelf).contains("Juniper"));
		assertEquals("Juniper", BookShelfItemHelper.getItems(AppConfig2.rootTitle + "/Travel", true).get(0).fileName);
		shelfBarThenManageAnew(shelf, bar);
		shelf.getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shelf.getParent().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		HomeHost.idle(300);
		assertFalse("manage mode stays", shelf.isEditMode() || shelf.findViewById(R.id.shelf_edit_panel).isShown());
		assertTrue(covers(shelf).contains("Kestrel"));
	}

	@Test
	public void eachRowOpensItsOwnBook() throws Exception {
		List<File> files = books(new String[] { "Amber", "Birch", "Cedar" }, new long[] { 1, 2, 3 }, new long[] { 1, 2, 3 });
		BookShelfActivity shelf = listShelf();
		for (File file : files) {
			String name = file.getName().replace(".txt", "");
			tapRow(shelf, name);
			Intent read = shadowOf(shelf).getNextStartedActivity();
			assertNotNull(name + " opens nothing", read);
			assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
			assertEquals(file.getAbsolutePath(), read.getStringExtra("absolutePath"));
		}
	}

	@Test
	public void theThreeSortsGiveThreeOrders() throws Exception {
		// shelf times: Beta, Gamma, Alpha (Alpha newest); read times: Gamma, Alpha, Beta (Beta newest)
		books(new String[] { "Alpha", "Beta", "Gamma" }, new long[] { 3000, 1000, 2000 }, new long[] { 2000, 3000, 1000 });
		BookShelfActivity shelf = listShelf();
		String[] names = { "Alpha", "Beta", "Gamma" };
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(shelf, names));

		menu(shelf, R.string.menu_lib_shelf_sort);
		PopupWindow sort = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		sort.getContentView().findViewById(R.id.panel_sort_lib_time).performClick();
		HomeHost.idle(500);
		assertEquals("newest on the shelf first", Arrays.asList("Alpha", "Gamma", "Beta"), rows(shelf, names));

		sort.getContentView().findViewById(R.id.panel_sort_read_time).performClick();
		HomeHost.idle(500);
		assertEquals("last read first", Arrays.asList("Beta", "Alpha", "Gamma"), rows(shelf, names));

		sort.getContentView().findViewById(R.id.panel_sort_fname).performClick();
		HomeHost.idle(500);
		assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rows(shelf, names));
	}

	@Test
	public void manageModeStaysAndDeletesTheChosenBooks() throws Exception {
		List<File> files = books(new String[] { "Dune Sea", "Elm Hill", "Fern Cove" }, new long[] { 1, 2, 3 }, new long[] { 1, 2, 3 });
		// a download under way: the shelf shows it first
		DownloadData download = new DownloadData();
		download.setType(DownloadData.CATEGORY_BOOK);
		download.setId("9_Glass Key");
		download.setFileName("Glass Key");
		download.setStatus(DownloadTaskDb.STATUS_WAITING);
		DbManager.getDownloadTaskDb().update(download);
		BookShelfActivity shelf = listShelf();
		List<String> bar = ShelfViews.texts(shelf.findViewById(R.id.shelf_titlebar));
		menu(shelf, R.string.menu_lib_shelf_manger);
		HomeHost.idle(2000);
		assertTrue("manage mode stays", shelf.isEditMode());
		assertEquals(View.VISIBLE, shelf.findViewById(R.id.shelf_edit_panel).getVisibility());

		tapRow(shelf, "Dune Sea");
		tapRow(shelf, "Fern Cove");
		assertNull("a row tapped in manage mode opens no book", shadowOf(shelf).getNextStartedActivity());
		shelf.findViewById(R.id.del_books).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		findText(confirm.getWindow().getDecorView(), shelf.getString(R.string.common_btn_confirm)).performClick();
		String[] names = { "Dune Sea", "Elm Hill", "Fern Cove" };
		assertTrue(HomeHost.idleUntil(() -> !files.get(0).exists() && rows(shelf, names).size() == 1));

		assertEquals(Arrays.asList("Elm Hill"), rows(shelf, names));
		assertFalse("the delete leaves manage mode", shelf.findViewById(R.id.shelf_edit_panel).isShown());
		assertFalse(files.get(2).exists());
		assertTrue(files.get(1).exists());
		assertNull(DbManager.getBookCacheDb().findByPath(files.get(0).getAbsolutePath()));
		assertEquals("the download goes on", 1, DbManager.getDownloadTaskDb().getAll().size());
		shelfBarThenManageAnew(shelf, bar);
	}

	/** 书架管理, a book chosen, 完成: the shelf's tabs come back and 书架管理 starts again with nothing chosen, on the covers and in 列表模式. */
	@Test
	public void doneBringsTheTabsBackOnCoversAndRows() throws Exception {
		books(new String[] { "Hazel" }, new long[] { 1 }, new long[] { 1 });
		BookShelfActivity shelf = shelf();
		List<String> bar = ShelfViews.texts(shelf.findViewById(R.id.shelf_titlebar));
		for (boolean list : new boolean[] { false, true }) {
			if (list) {
				menu(shelf, R.string.menu_list_mode);
			}
			menu(shelf, R.string.menu_lib_shelf_manger);
			HomeHost.idle(1000);
			if (list) {
				tapRow(shelf, "Hazel");
			} else {
				tapCover(shelf, "Hazel");
			}
			done(shelf);
			shelfBarThenManageAnew(shelf, bar);
			done(shelf);
		}
	}

	/** Taps 完成 on the top bar: the shelf's tabs show where the edit bar stood. */
	private static void done(BookShelfActivity shelf) {
		shelf.findViewById(R.id.shelf_complete_btn).performClick();
		HomeHost.idle(500);
		assertTrue("the tabs stay hidden", shelf.getParent().findViewById(R.id.tab_group).isShown());
		assertFalse(shelf.findViewById(R.id.shelf_edit_panel).isShown());
	}

	/** An online book's .ndl file (a zip of its BookInfo.xml), as the store writes it. */
	private static File ndl(String name, String bookId, String readUrl) throws Exception {
		File file = new File(StoragePaths.getRootPath(), name + ".ndl");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("BookInfo.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><bookname>" + name + "</bookname><author>A. Reed</author>"
					+ "<bookId>" + bookId + "</bookId><resType>5</resType><imgUrl></imgUrl><readUrl>" + readUrl.replace("&", "&amp;") + "</readUrl>"
					+ "<introduction>A night walk through an old town.</introduction></data>").getBytes("UTF-8"));
			zip.closeEntry();
		}
		BookShelfItemHelper.markFileNew(file);
		return file;
	}

	@Test
	public void ndlBookShowsItsSynopsisThenReads() throws Exception {
		// the app's online settings (the content server's) name the store's online novels, 10001 among them
		ContentServer server = TestServer.start();
		File book = ndl("山间小路", "10001", "ndaction:readonline(" + server.apiUrl() + "?bookid=10001&siteid=&name=山间小路)");
		BookShelfActivity shelf = shelf();
		tapCover(shelf, "山间小路");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertNotNull("the book opens nothing", intent);
		assertEquals(SynopsisActivity.class.getName(), intent.getComponent().getClassName());
		SynopsisActivity synopsis = Robolectric.buildActivity(SynopsisActivity.class, intent).setup().get();
		HomeHost.idle(300);
		List<String> texts = ShelfViews.texts(synopsis.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("山间小路", "A. Reed", "A night walk through an old town.")));

		// read a while (the same link within 2 s counts as a repeat of the page's own fetch), OK hands it back to the shelf, which reads it
		Thread.sleep(2100);
		synopsis.findViewById(R.id.btn_ok).performClick();
		assertTrue(synopsis.isFinishing());
		assertEquals(1, shadowOf(synopsis).getResultCode());
		assertEquals(CdlUtil.readCdlFile(book.getAbsolutePath()).getReadUrl(),
				shadowOf(synopsis).getResultIntent().getStringExtra(SynopsisActivity.READ_URL_KEY));
		shadowOf(shelf).receiveResult(intent, 1, shadowOf(synopsis).getResultIntent());
		assertEquals(TextViewerActivity.class.getName(), started(shelf));

		// shown once: back on the shelf a while later, the next tap reads the book at once
		Thread.sleep(2100);
		tapCover(shelf, "山间小路");
		assertEquals(TextViewerActivity.class.getName(), started(shelf));
	}

	/** Online settings that name many online novels (more than the 27 that the synopsis check once had room for). */
	@Test
	public void ndlBookShowsItsSynopsisAmongManyOnlineNovels() throws Exception {
		ndl("溪边长亭", "10007", "ndaction:readonline(http://127.0.0.1:9/?bookid=10007&siteid=&name=溪边长亭)");
		BookShelfActivity shelf = listShelf();
		StringBuilder ids = new StringBuilder("10007_5");
		for (int i = 0; i < 40; i++) {
			ids.append('#').append(20000 + i).append("_5");
		}
		shelf.getSharedPreferences("onlineData", 0).edit().putString("online_ndl_bookid", ids.toString()).commit();
		tapRow(shelf, "溪边长亭");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertNotNull("the book opens nothing", intent);
		assertEquals(SynopsisActivity.class.getName(), intent.getComponent().getClassName());
	}

	/** The class of the next activity that the shelf starts (a read fetches its chapter first), or null. */
	private static String started(BookShelfActivity shelf) {
		HomeHost.idleUntil(() -> shadowOf(shelf).peekNextStartedActivity() != null);
		Intent next = shadowOf(shelf).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}
}
