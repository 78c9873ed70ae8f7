package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tormelin.AppConfig2;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.bookshelf.BookShelfItemHelper.ItemFlag;
import com.tormelin.bookshelfdb.BookShelfDbHelper;
import com.tormelin.bookshelfdb.CoverDatabase;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The shelf's records as its screen changes them: folders (classes) and books moved, renamed, scanned. */
@RunWith(RobolectricTestRunner.class)
public class BookShelfRecordsTest {

	private final BookShelfDbHelper dao = DbManager.getBookCacheDb();
	private final String root = AppConfig2.rootTitle;

	private static BookShelfItem find(List<BookShelfItem> items, String name) {
		for (BookShelfItem item : items) {
			if (name.equals(item.fileName)) {
				return item;
			}
		}
		return null;
	}

	/** A new folder, made as the shelf's new folder dialog makes it. */
	private BookShelfItem folder(String inClass, String name) {
		return dao.createItem("/" + inClass + "/" + name, name, inClass);
	}

	private BookShelfItem book(String name) throws Exception {
		File file = ShelfViews.write(new File(StoragePaths.getRootPath(), name + ".txt"), "text of " + name);
		BookShelfItemHelper.markFileNew(file);
		return dao.findByPath(file.getAbsolutePath());
	}

	@Test
	public void scanAddsTheNewBooksOfTheFolderOnce() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "scan");
		ShelfViews.write(new File(dir, "One.txt"), "1");
		ShelfViews.write(new File(dir, "deep/Two.epub"), "2");
		ShelfViews.write(new File(dir, "skip.xyz"), "3");
		java.io.FileFilter books = file -> file.isDirectory() || file.getName().endsWith(".txt") || file.getName().endsWith(".epub");

		assertTrue(BookShelfPaths.scanShelf(dir, books));
		assertNotNull(dao.findByPath(new File(dir, "One.txt").getAbsolutePath()));
		assertNotNull(dao.findByPath(new File(dir, "deep/Two.epub").getAbsolutePath()));
		assertNull(dao.findByPath(new File(dir, "skip.xyz").getAbsolutePath()));
		assertFalse("nothing new the second time", BookShelfPaths.scanShelf(dir, books));
	}

	/** A book's cover record, once uploaded, stays uploaded when the record is written again. */
	@Test
	public void refreshingACoverKeepsItUploaded() throws Exception {
		CoverDatabase covers = DbManager.getChapterCacheDb();
		String path = ShelfViews.write(new File(StoragePaths.getRootPath(), "Lanterns.txt"), "text of Lanterns").getAbsolutePath();
		covers.refreshCover(path);
		ShelfItem record = new ShelfItem();
		assertTrue(covers.loadRecord(path, record));
		covers.markUploadedByContentMd5(record.extra);

		covers.refreshCover(path);
		int uploaded = -1;
		for (ShelfItem stored : covers.loadAll()) {
			// loadAll gives the upload_state column as sortIndex
			uploaded = stored.folder.equals(record.folder) ? stored.sortIndex : uploaded;
		}
		assertEquals(1, uploaded);
	}

	/** What the shelf's scan shows: books by ending and folders; its own folders and readme files never. */
	@Test
	public void shelfFilterShowsBooksAndFoldersOnly() throws Exception {
		File dir = new File(StoragePaths.getRootPath(), "filter");
		new File(dir, "Essays").mkdirs();
		new File(dir, "temp").mkdirs();
		new File(dir, "download").mkdirs();
		ShelfViews.write(new File(dir, "Book.TXT"), "1");
		ShelfViews.write(new File(dir, "readme_v2.txt"), "2");
		ShelfViews.write(new File(dir, "photo.png"), "3");
		android.content.res.Resources res = RuntimeEnvironment.getApplication().getResources();
		BookShelfFileFilter filter = new BookShelfFileFilter(res.getStringArray(com.tormelin.R.array.bookShelfFilter),
				res.getStringArray(com.tormelin.R.array.bookShelfIncludeFolder), res.getStringArray(com.tormelin.R.array.list_file));

		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay, filter.filterType(new File(dir, "Essays")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay, filter.filterType(new File(dir, "Book.TXT")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NoNeed, filter.filterType(new File(dir, "temp")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NoNeed, filter.filterType(new File(dir, "readme_v2.txt")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NoNeed, filter.filterType(new File(dir, "photo.png")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NoNeed, filter.filterType(new File(dir, "gone.txt")));
		assertEquals(BookShelfFileFilter.BookShelfFilterTypes.NoDisplayButInclude, filter.filterType(new File(dir, "download")));
	}

	@Test
	public void movingAFolderTakesItsBooksAndFoldersAlong() throws Exception {
		BookShelfItem poetry = folder(root, "Poetry");
		BookShelfItem sonnets = folder(root + "/Poetry", "Sonnets");
		BookShelfItem odes = book("Odes");
		BookShelfPaths.moveToClass(odes, root + "/Poetry", dao);
		BookShelfItem shelf2 = folder(root, "Shelf2");
		assertNotNull(shelf2);
		assertNotNull(sonnets);

		BookShelfPaths.moveToClass(poetry, root + "/Shelf2", dao);

		assertNull(find(BookShelfItemHelper.getItems(root, true), "Poetry"));
		assertNotNull(find(BookShelfItemHelper.getItems(root + "/Shelf2", true), "Poetry"));
		List<BookShelfItem> inside = BookShelfItemHelper.getItems(root + "/Shelf2/Poetry", true);
		assertNotNull("the book came along", find(inside, "Odes"));
		assertNotNull("the sub folder came along", find(inside, "Sonnets"));
		assertTrue("folders come first", inside.indexOf(find(inside, "Sonnets")) < inside.indexOf(find(inside, "Odes")));
	}

	/** A cover dragged onto another's place: the two books trade their read times, as stored. */
	@Test
	public void draggingABookOntoAnotherTradesTheirReadTimes() throws Exception {
		BookShelfItem early = book("Early");
		BookShelfItem late = book("Late");
		early.readTime = 1000;
		late.readTime = 2000;
		dao.upsertItem(early);
		dao.upsertItem(late);

		BookShelfItemHelper.swapReadTime(early, late);

		assertEquals(2000, dao.findByPath(early.absolutePath).readTime);
		assertEquals(1000, dao.findByPath(late.absolutePath).readTime);
	}

	@Test
	public void deletingTheBooksOfAFolderTakesThemOffTheShelf() throws Exception {
		folder(root, "Atlases");
		BookShelfPaths.moveToClass(book("Charts"), root + "/Atlases", dao);

		assertTrue(BookShelfItemHelper.deleteItems(BookShelfItemHelper.getItems(root + "/Atlases", true)));
		assertTrue(BookShelfItemHelper.getItems(root + "/Atlases", true).isEmpty());
	}

	@Test
	public void renamingAFolderKeepsItsBooks() throws Exception {
		BookShelfItem travel = folder(root, "Travel");
		BookShelfItem maps = book("Maps");
		BookShelfPaths.moveToClass(maps, root + "/Travel", dao);

		String oldClass = travel.getSubBookClass();
		String oldPath = travel.absolutePath;
		travel.fileName = "Journeys";
		travel.absolutePath = travel.bookClass + "/Journeys";
		BookShelfPaths.renameClass(travel, oldClass, oldPath);

		assertNull(find(BookShelfItemHelper.getItems(root, true), "Travel"));
		assertNotNull(find(BookShelfItemHelper.getItems(root, true), "Journeys"));
		assertNotNull(find(BookShelfItemHelper.getItems(root + "/Journeys", true), "Maps"));
		assertTrue(BookShelfItemHelper.getItems(root + "/Travel", true).isEmpty());
	}

	@Test
	public void renamingABookMovesItsFileShelfRowAndBookmarks() throws Exception {
		BookShelfItem item = book("Draft");
		String oldPath = item.absolutePath;
		Bookmark mark = new Bookmark();
		mark.setFilePath(oldPath);
		mark.setSummary("page nine");
		DbManager.getOfflineDb().insert(mark);
		String newPath = new File(new File(oldPath).getParentFile(), "Final.txt").getAbsolutePath();

		item.absolutePath = newPath;
		item.fileName = "Final";
		List<Object> sources = new ArrayList<Object>(Arrays.asList(dao, DbManager.getReadRecordDb(),
				DbManager.getDownloadTaskDb(), DbManager.getOfflineDb()));
		BookShelfPaths.moveFile(item, oldPath, newPath, sources);
		// the move runs on a worker thread: the file first, then the rows that name it
		for (long end = System.currentTimeMillis() + 60000; !(new File(newPath).exists() && bookmarksAt(newPath) == 1) && System.currentTimeMillis() < end;) {
			Thread.sleep(50);
			ShelfViews.idle(100);
		}

		assertFalse(new File(oldPath).exists());
		assertEquals("text of Draft", new String(java.nio.file.Files.readAllBytes(new File(newPath).toPath()), "UTF-8"));
		assertNull(dao.findByPath(oldPath));
		assertNotNull(dao.findByPath(newPath));
		assertEquals(1, bookmarksAt(newPath));
	}

	/** A redeemed book's download done, as RedeemedBookDownload puts it back: a file that is gone stays off the shelf. */
	@Test
	public void restoringABookWhoseFileIsGoneLeavesItOff() throws Exception {
		String gone = new File(StoragePaths.getRootPath(), "Gone.txt").getAbsolutePath();
		BookShelfItemHelper.restoreItem(gone);
		assertNull(dao.findByPath(gone));
	}

	/** A book put back while a batch (as addNewItems) holds the shelf's database: the batch's rows are stored too. */
	@Test
	public void restoringABookLeavesTheSharedDatabaseOpen() throws Exception {
		SQLiteDatabase batch = dao.getWritableDatabase();
		String gift = ShelfViews.write(new File(StoragePaths.getRootPath(), "Gift.txt"), "text of Gift").getAbsolutePath();
		String other = ShelfViews.write(new File(StoragePaths.getRootPath(), "Other.txt"), "text of Other").getAbsolutePath();
		BookShelfItemHelper.restoreItem(gift);
		dao.upsertItemIn(batch, BookShelfItemHelper.getOrCreateItem(other, ItemFlag.NEW));
		assertNotNull(dao.findByPath(gift));
		assertNotNull(dao.findByPath(other));
	}

	private static int bookmarksAt(String path) {
		Cursor marks = DbManager.getOfflineDb().queryByPath(path);
		try {
			return marks.getCount();
		} finally {
			marks.close();
		}
	}
}
