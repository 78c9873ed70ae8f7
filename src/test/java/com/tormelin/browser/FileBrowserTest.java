package com.tormelin.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.browser.compressfile.CompressFileActivity;
import com.tormelin.browser.compressfile.ZipCompressFile;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.browser.filebrowser.FileBrowser;
import com.tormelin.browser.filebrowser.FileImageBrowser;
import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The local file browser and the compressed books it opens. */
@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

	@Before
	public void storageHasRoom() {
		// The opener checks for free room first, as on a device: the storage has some.
		ShadowStatFs.registerStats("/", 100000, 100000, 100000);
	}

	private static ListView list(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = list(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Activity activity, String text) {
		ListView list = list(activity.getWindow().getDecorView());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ShelfViews.texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), i, i);
				return;
			}
		}
		throw new AssertionError(text + " is not listed");
	}

	private static FileBrowser browse(File dir) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileBrowser.class);
		intent.putExtra("Path", dir.getAbsolutePath());
		FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
		ShelfViews.idle(300);
		return browser;
	}

	private static File zip(File file, String... namesAndTexts) throws Exception {
		file.getParentFile().mkdirs();
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndTexts[i]));
				out.write(namesAndTexts[i + 1].getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		return file;
	}

	@Test
	public void listsFoldersAndBooksAndOpensATappedBook() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "incoming");
		new File(dir, "Poems").mkdirs();
		File book = ShelfViews.write(new File(dir, "Harbour.txt"), "The first page.");
		ShelfViews.write(new File(dir, "notes.xyz"), "not a book");
		ShelfViews.write(new File(dir, "Poems/Winter.txt"), "Snow.");

		FileBrowser browser = browse(dir);
		List<String> shown = ShelfViews.texts(browser.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Poems/", "Harbour.txt")));
		assertFalse(shown.toString(), shown.contains("notes.xyz"));
		assertTrue("folders come first", shown.indexOf("Poems/") < shown.indexOf("Harbour.txt"));

		click(browser, "Poems/");
		ShelfViews.idle(300);
		assertTrue(ShelfViews.texts(browser.getWindow().getDecorView()).contains("Winter.txt"));
		browser.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
		ShelfViews.idle(300);

		click(browser, "Harbour.txt");
		ShelfViews.idle(300);
		Intent reader = shadowOf(browser).getNextStartedActivity();
		assertNotNull("the book opens", reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
		for (int i = 0; i < 20 && DbManager.getBookCacheDb().findByPath(book.getAbsolutePath()) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("the opened book goes onto the shelf", DbManager.getBookCacheDb().findByPath(book.getAbsolutePath()));
	}

	@Test
	public void zipArchiveListsAndExtractsItsEntries() throws Exception {
		File archive = zip(new File(RuntimeEnvironment.getApplication().getCacheDir(), "tales.zip"),
				"02 Second.txt", "two", "01 First.txt", "one", "pics/cover.jpg", "jpeg");
		ZipCompressFile zip = new ZipCompressFile(archive.getAbsolutePath());
		ArrayList<String> names = zip.getEntryNames();
		assertTrue(names.toString(), names.containsAll(Arrays.asList("01 First.txt", "02 Second.txt", "pics/cover.jpg")));

		File out = new File(archive.getParentFile(), "first.txt");
		zip.extract("01 First.txt", out.getAbsolutePath());
		assertEquals("one", new String(java.nio.file.Files.readAllBytes(out.toPath()), "UTF-8"));

		File all = new File(archive.getParentFile(), "all");
		zip.extractAll(all.getAbsolutePath(), true);
		assertEquals("jpeg", new String(java.nio.file.Files.readAllBytes(new File(all, "pics/cover.jpg").toPath()), "UTF-8"));
	}

	@Test
	public void zipBookOpensItsChapterList() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "zips");
		zip(new File(dir, "Tales.zip"), "02 Second.txt", "two", "01 First.txt", "one", "cover.jpg", "jpeg");

		FileBrowser browser = browse(dir);
		click(browser, "Tales.zip");
		ShelfViews.idle(300);
		Intent chapters = shadowOf(browser).getNextStartedActivity();
		assertNotNull("the zip opens its chapter list", chapters);
		assertEquals(CompressFileActivity.class.getName(), chapters.getComponent().getClassName());

		Activity list = Robolectric.buildActivity(CompressFileActivity.class, chapters).setup().get();
		ShelfViews.idle(300);
		List<String> shown = ShelfViews.texts(list.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.indexOf("01 First.txt") >= 0 && shown.indexOf("01 First.txt") < shown.indexOf("02 Second.txt"));
		assertFalse("only text chapters", shown.contains("cover.jpg"));
	}

	/** The shelf's cover editor picks a picture for a book: only pictures are listed, the tapped one becomes the cover. */
	@Test
	public void imageBrowserSetsTheTappedPictureAsTheBooksCover() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "pictures");
		File picture = ShelfViews.write(new File(dir, "lake.png"), "png");
		ShelfViews.write(new File(dir, "Lake Story.txt"), "text");
		File book = ShelfViews.write(new File(StoragePaths.getRootPath(), "Lake Story.txt"), "text");
		BookShelfItemHelper.markFileNew(book);
		BookShelfItemHelper.BookShelfItem item = DbManager.getBookCacheDb().findByPath(book.getAbsolutePath());

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileImageBrowser.class);
		intent.putExtra("Path", dir.getAbsolutePath());
		intent.putExtra("curBookShelfItem", item);
		FileImageBrowser browser = Robolectric.buildActivity(FileImageBrowser.class, intent).setup().get();
		ShelfViews.idle(300);
		List<String> shown = ShelfViews.texts(browser.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("lake.png"));
		assertFalse(shown.toString(), shown.contains("Lake Story.txt"));

		click(browser, "lake.png");
		assertTrue(browser.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
		assertEquals(picture.getAbsolutePath(), DbManager.getBookCacheDb().findByPath(book.getAbsolutePath()).customCover);
	}
}
