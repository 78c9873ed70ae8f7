package com.tormelin.bookshelfdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.download.DownloadData;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The reading records behind the reader and the favourites: history, bookmarks, download tasks. */
@RunWith(RobolectricTestRunner.class)
public class ReadingRecordsTest {

	private static HistoryItem record(String path, String chapter, long location, int percent) {
		HistoryItem item = new HistoryItem();
		item.setFilePath(path);
		item.setLocation(location);
		item.setContent("");
		item.setPercent(percent);
		item.setTime(System.currentTimeMillis());
		item.setChapterName(chapter);
		return item;
	}

	private static int count(Cursor cursor) {
		int n = cursor.getCount();
		cursor.close();
		return n;
	}

	@Test
	public void historyKeepsOneRecordPerBookWithTheLatestPlace() throws Exception {
		HistoryDb history = DbManager.getReadRecordDb();
		String path = ShelfViews.write(new File(StoragePaths.getRootPath(), "River.txt"), "x").getAbsolutePath();
		int before = count(history.queryHistoryOrdered(false));
		assertTrue(history.saveHistoryRecord(record(path, "River.txt", 120L, 10)));
		assertTrue(history.saveHistoryRecord(record(path, "River.txt", 4800L, 55)));

		assertEquals(before + 1, count(history.queryHistoryOrdered(false)));
		HistoryItem read = history.findHistoryByPath(path);
		assertEquals(4800L, read.getLocation());
		assertEquals(55, read.getPercent());
		assertEquals("River.txt", read.getChapterName());
		assertNotNull("the read book is on the shelf", DbManager.getBookCacheDb().findByPath(path));

		assertTrue(history.flagHistoryDeleted(path));
		assertNull(history.findHistoryByPath(path));
		assertEquals(before, count(history.queryHistoryOrdered(false)));
	}

	/** Reading a book online again clears its earlier records of that type before the new one. */
	@Test
	public void flaggingByTypeClearsTheBooksRecordsOfThatType() throws Exception {
		HistoryDb history = DbManager.getReadRecordDb();
		String path = ShelfViews.write(new File(StoragePaths.getRootPath(), "Harbour.txt"), "x").getAbsolutePath();
		HistoryItem item = record(path, "Harbour.txt", 60L, 5);
		item.setBookId("7301");
		item.setType(1);
		assertTrue(history.saveHistoryRecord(item));

		assertTrue(history.flagHistoryByTypeAndBook(1, "", "7301"));
		assertNull(history.findHistoryByBookId("7301"));
	}

	/** A video's place, as the player reports it, is kept for the next play. */
	@Test
	public void videoHistoryKeepsThePlayersPlace() {
		HistoryDb history = DbManager.getReadRecordDb();
		assertTrue(history.saveVideoHistory("8801", 42000L, 90000L, "Part 2", 250252,
				"ndaction:readvideo(8801)", "c2", 1, "Night Ferry", ""));
		assertEquals(42000L, history.getVideoPosition("8801"));
		assertEquals(90000L, history.getVideoTotal("8801"));
		assertEquals("c2", history.getChapterId("8801"));
	}

	@Test
	public void bookmarksAreFoundByPlaceAndDeletedWithTheirBook() {
		BookmarkDao marks = DbManager.getOfflineDb();
		String path = new File(StoragePaths.getRootPath(), "Cliffs.txt").getAbsolutePath();
		Bookmark mark = new Bookmark();
		mark.setFilePath(path);
		mark.setSummary("the gulls");
		mark.setLocation(300L);
		mark.setChapterIndex(2);
		mark.setOffset(7);
		mark.setActualOffset(7);
		mark.setType(1);
		assertTrue(marks.insert(mark));

		assertTrue(marks.hasBookmarkByPath(path, "the gulls", 7, 2, 300L, 0L, 1));
		assertFalse(marks.hasBookmarkByPath(path, "the gulls", 7, 2, 301L, 0L, 1));
		Cursor places = marks.queryLocations(path);
		assertTrue(places.moveToFirst());
		assertEquals("the gulls", places.getString(1));
		assertEquals(300L, places.getLong(2));
		places.close();

		assertTrue(marks.deleteByPath(path));
		assertEquals(0, count(marks.queryByPath(path)));
	}

	@Test
	public void downloadTasksAreStoredUpdatedAndRemoved() {
		DownloadTaskDb tasks = DbManager.getDownloadTaskDb();
		DownloadData data = new DownloadData();
		data.setName("Atlas.zip");
		data.setUrl("http://127.0.0.1:9/atlas.zip");
		data.setCategory(DownloadData.CATEGORY_BOOK);
		data.setId("9_Atlas.zip");
		data.setFilePath(new File(StoragePaths.getRootPath(), "Atlas.zip").getAbsolutePath());
		data.setStatus(DownloadTaskDb.STATUS_WAITING);
		assertTrue(tasks.update(data));
		data.setStatus(DownloadTaskDb.STATUS_RUNNING);
		assertTrue(tasks.update(data));

		DownloadData stored = tasks.getDownloadData(DownloadData.CATEGORY_BOOK, "9_Atlas.zip");
		assertEquals(DownloadTaskDb.STATUS_RUNNING, stored.getStatus());
		assertEquals("http://127.0.0.1:9/atlas.zip", stored.getUrl());
		assertEquals("Atlas.zip", stored.getName());
		int rows = 0;
		for (DownloadData each : tasks.getAll()) {
			rows += "9_Atlas.zip".equals(each.getPackName()) ? 1 : 0;
		}
		assertEquals("an update keeps one row", 1, rows);

		tasks.deleteDownloadData(DownloadData.CATEGORY_BOOK, "9_Atlas.zip");
		assertNull(tasks.getDownloadData(DownloadData.CATEGORY_BOOK, "9_Atlas.zip"));
	}
}
