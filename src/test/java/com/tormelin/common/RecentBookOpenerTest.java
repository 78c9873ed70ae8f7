package com.tormelin.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.HistoryItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * "Last read" (the home tab and the store's lastread action): the newest book of the reading
 * history opens in the reader at its saved place; with no history a message says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RecentBookOpenerTest {

	/** The program keeps its databases open in statics: this test's app opens its own. */
	@Before
	public void freshDatabases() {
		DbManager.releaseAll();
	}

	@Test
	public void lastReadBookOpensAtItsPlace() throws Exception {
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new RecentBookOpener(home, null).openLastRead();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(home.getString(R.string.no_history_label), ShadowToast.getTextOfLatestToast());

		File older = ShelfViews.write(new File(StoragePaths.getRootPath(), "Older.txt"), "Old text.");
		File newer = ShelfViews.write(new File(StoragePaths.getRootPath(), "Newer.txt"), "New text.");
		save(newer, 42L, "2026-01-02 08:00:00");
		save(older, 10L, "2026-01-01 08:00:00");

		new RecentBookOpener(home, null).openLastRead();
		Intent read = shadowOf(home).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(newer.getAbsolutePath(), read.getStringExtra("absolutePath"));
		assertEquals(42L, read.getLongExtra("location", -1));
	}

	private static void save(File book, long location, String time) {
		HistoryItem history = new HistoryItem();
		history.setFilePath(book.getAbsolutePath());
		history.setLocation(location);
		history.setContent("");
		history.setPercent(20);
		history.setTime(System.currentTimeMillis());
		history.setLastReadTime(time);
		history.setChapterName(book.getName());
		assertTrue(DbManager.getReadRecordDb().saveHistoryRecord(history));
	}
}
