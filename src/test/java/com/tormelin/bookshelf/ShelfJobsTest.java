package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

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

/** The shelf's jobs from the home screen, as a reader does them: rows, sort, manage and delete, an online book's synopsis. */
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

	/** Taps the shelf row that shows name, as a finger does. */
	private static void tapRow(BookShelfActivity shelf, String name) {
		ListView list = shelf.shelfLayout.getListView();
		rows(shelf);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ShelfViews.texts(list.getChildAt(i)).contains(name)) {
				int position = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), position, list.getItemIdAtPosition(position));
				HomeHost.idle(300);
				return;
			}
		}
		throw new AssertionError(name + " is not a row");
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

	@Test
	public void eachRowOpensItsOwnBook() throws Exception {
		List<File> files = books(new String[] { "Amber", "Birch", "Cedar" }, new long[] { 1, 2, 3 }, new long[] { 1, 2, 3 });
		BookShelfActivity shelf = shelf();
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
		BookShelfActivity shelf = shelf();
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
		BookShelfActivity shelf = shelf();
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
		assertFalse(files.get(2).exists());
		assertTrue(files.get(1).exists());
		assertNull(DbManager.getBookCacheDb().findByPath(files.get(0).getAbsolutePath()));
		assertEquals("the download goes on", 1, DbManager.getDownloadTaskDb().getAll().size());
	}

	/** An online book's .ndl file (a zip of its BookInfo.xml), as the store writes it. */
	private static File ndl(String name, String bookId, String readUrl) throws Exception {
		File file = new File(StoragePaths.getRootPath(), name + ".ndl");
		try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(file))) {
			zip.putNextEntry(new java.util.zip.ZipEntry("BookInfo.xml"));
			zip.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><bookname>" + name + "</bookname><author>A. Reed</author>"
					+ "<bookId>" + bookId + "</bookId><resType>5</resType><imgUrl></imgUrl><readUrl>" + readUrl + "</readUrl>"
					+ "<introduction>A night walk through an old town.</introduction></data>").getBytes("UTF-8"));
			zip.closeEntry();
		}
		BookShelfItemHelper.markFileNew(file);
		return file;
	}

	@Test
	public void ndlBookShowsItsSynopsisThenReads() throws Exception {
		// the store's recommended books (online config): this one has not been shown nor read
		RuntimeEnvironment.getApplication().getSharedPreferences("onlineData", 0).edit()
				.putString("online_ndl_bookid", "777_5").commit();
		File book = ndl("Lantern Street", "777", "ndaction:readonline(http://127.0.0.1:9/book?bookid=777)");
		BookShelfActivity shelf = shelf();
		tapRow(shelf, "Lantern Street");
		Intent intent = shadowOf(shelf).getNextStartedActivity();
		assertNotNull("the book opens nothing", intent);
		assertEquals(SynopsisActivity.class.getName(), intent.getComponent().getClassName());
		SynopsisActivity synopsis = Robolectric.buildActivity(SynopsisActivity.class, intent).setup().get();
		HomeHost.idle(300);
		List<String> texts = ShelfViews.texts(synopsis.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Lantern Street", "A. Reed", "A night walk through an old town.")));

		// OK hands the book's read link back to the shelf, which reads it (no content server here: it ends in the read's error path)
		synopsis.findViewById(R.id.btn_ok).performClick();
		assertTrue(synopsis.isFinishing());
		assertEquals(1, shadowOf(synopsis).getResultCode());
		assertEquals(CdlUtil.readCdlFile(book.getAbsolutePath()).getReadUrl(),
				shadowOf(synopsis).getResultIntent().getStringExtra(SynopsisActivity.READ_URL_KEY));
		shadowOf(shelf).receiveResult(intent, 1, shadowOf(synopsis).getResultIntent());
		HomeHost.idle(1100);

		// shown once: the next tap opens the book at once
		tapRow(shelf, "Lantern Street");
		Intent again = shadowOf(shelf).getNextStartedActivity();
		assertTrue(again == null || !SynopsisActivity.class.getName().equals(again.getComponent().getClassName()));
	}
}
