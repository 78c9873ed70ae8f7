package com.tormelin.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** What the comic reader asks on leaving: whether the book is on the shelf (else it offers to put it there). */
@RunWith(RobolectricTestRunner.class)
public class BookAccessUtilTest {

	@Test
	public void comicIsOwnedOnlyWhenItIsOnTheShelf() {
		// chapters bought automatically don't put the book on the shelf
		AutoBuyHelper.addAutoBuyBook("501");
		assertFalse(BookAccessUtil.isOwned("501"));

		BookShelfItemHelper.BookShelfItem item = new BookShelfItemHelper.BookShelfItem(
				new File(StoragePaths.getRootPath(), "海上城.ndl").getAbsolutePath());
		item.bookId = "501";
		DbManager.getBookCacheDb().upsertItem(item);
		assertTrue(BookAccessUtil.isOwned("501"));
		assertFalse(BookAccessUtil.isOwned("502"));
	}
}
