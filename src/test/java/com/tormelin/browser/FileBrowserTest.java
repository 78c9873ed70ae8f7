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

import com.tormelin.OpenFileActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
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
import org.robolectric.shadows.ShadowToast;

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
		for (long end = System.currentTimeMillis() + 60000; DbManager.getBookCacheDb().findByPath(book.getAbsolutePath()) == null && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
		}
		assertNotNull("the opened book goes onto the shelf", DbManager.getBookCacheDb().findByPath(book.getAbsolutePath()));
	}

	/**
	 * A RAR archive (the 1.5-4 format) whose entries are stored uncompressed: the marker, the
	 * archive header, a header and the bytes of each entry, the end block. No RAR writer is served.
	 */
	private static File rar(File file, String... namesAndTexts) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { 0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00 });
			out.write(block(0x73, 0, new byte[6]));
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				byte[] name = namesAndTexts[i].getBytes("UTF-8");
				byte[] data = namesAndTexts[i + 1].getBytes("UTF-8");
				java.util.zip.CRC32 crc = new java.util.zip.CRC32();
				crc.update(data);
				java.nio.ByteBuffer head = java.nio.ByteBuffer.allocate(25 + name.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
				// packed and unpacked size, host (MS-DOS), CRC, DOS time (2025-01-01), version 2.0, stored, name size, attributes
				head.putInt(data.length).putInt(data.length).put((byte) 0).putInt((int) crc.getValue()).putInt(0x5A210000)
						.put((byte) 20).put((byte) 0x30).putShort((short) name.length).putInt(0x20).put(name);
				out.write(block(0x74, 0x8000, head.array()));
				out.write(data);
			}
			out.write(block(0x7b, 0x4000, new byte[0]));
		}
		return file;
	}

	/** A block: its CRC (the low half of the CRC-32 of what follows), type, flags, size and fields. */
	private static byte[] block(int type, int flags, byte[] fields) {
		java.nio.ByteBuffer block = java.nio.ByteBuffer.allocate(7 + fields.length).order(java.nio.ByteOrder.LITTLE_ENDIAN);
		block.putShort((short) 0).put((byte) type).putShort((short) flags).putShort((short) (7 + fields.length)).put(fields);
		java.util.zip.CRC32 crc = new java.util.zip.CRC32();
		crc.update(block.array(), 2, 5 + fields.length);
		block.putShort(0, (short) crc.getValue());
		return block.array();
	}

	@Test
	public void rarBookListsAndOpensBothBooks() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "rars");
		rar(new File(dir, "Pair.rar"), "02 Sea.txt", "第二章 海边\n潮水涨了。", "01 Hill.txt", "第一章 山上\n风很大。", "cover.jpg", "jpeg");

		FileBrowser browser = browse(dir);
		click(browser, "Pair.rar");
		ShelfViews.idle(300);
		Intent chapters = shadowOf(browser).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), chapters.getComponent().getClassName());
		String[][] books = { { "01 Hill.txt", "第一章 山上" }, { "02 Sea.txt", "第二章 海边" } };
		for (String[] book : books) {
			Activity list = Robolectric.buildActivity(CompressFileActivity.class, chapters).setup().get();
			ShelfViews.idle(300);
			List<String> shown = ShelfViews.texts(list.getWindow().getDecorView());
			assertTrue(shown.toString(), shown.indexOf("01 Hill.txt") >= 0 && shown.indexOf("01 Hill.txt") < shown.indexOf("02 Sea.txt"));
			assertFalse(shown.contains("cover.jpg"));
			click(list, book[0]);
			Intent read = shadowOf(list).getNextStartedActivity();
			assertEquals(book[0], read.getStringExtra("chapterName"));
			String page = TextViewerActivityTest.shownPage(read);
			assertTrue(page, page.startsWith(book[1]));
		}
	}

	/** A file named .epub that is no EPUB, opened from another app: the reader's parse-failure message, no reader. */
	@Test
	public void badEpubShowsTheReadError() throws Exception {
		File book = ShelfViews.write(new File(StoragePaths.getRootPath(), "Broken.epub"), "not a zip at all");
		Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.fromFile(book));
		Activity opener = Robolectric.buildActivity(OpenFileActivity.class, view).setup().get();
		ShelfViews.idle(300);
		assertEquals(opener.getString(com.tormelin.R.string.epub_parser_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(opener).getNextStartedActivity());
		assertTrue(opener.isFinishing());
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
