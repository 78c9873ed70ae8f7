package com.tormelin.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.favorite.model.Bookmark;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The contents screen of a book (here an EPUB's, started with the extras that the reader puts):
 * the reading percent above the chapters, a tab for the book's bookmarks, whose tap reopens the
 * reader at the bookmark.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

	/** The program keeps its databases open in statics: this test's app opens its own. */
	@Before
	public void freshDatabases() {
		DbManager.releaseAll();
	}

	@Test
	public void bookmarkTabListsTheBooksMarksAndOpensOne() throws Exception {
		// the chapters don't matter here: a book whose contents can't be read keeps its bookmark tab
		File book = ShelfViews.write(new File(StoragePaths.getRootPath(), "marks.epub"), "not a zip");
		Bookmark mark = new Bookmark();
		mark.setFilePath(book.getAbsolutePath());
		mark.setChapterIndex(1);
		mark.setChapterName("第二章 上山");
		mark.setSummary("山路很长。");
		mark.setPercent(60);
		mark.setTime(System.currentTimeMillis());
		mark.setType(1);
		assertTrue(DbManager.getOfflineDb().insert(mark));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubInfoActivity.class);
		intent.putExtra("absolutePath", book.getAbsolutePath());
		intent.putExtra("filepath", book.getAbsolutePath());
		intent.putExtra("chapterIndex", 0);
		intent.putExtra("code_request_info_content", 1);
		intent.putExtra("chapterName", "第一章 出门");
		intent.putExtra("percent", 0.25f);
		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
		assertEquals("25.0%", screen.extraView.getText().toString());
		assertEquals(View.VISIBLE, screen.tabGroup.getVisibility());
		assertEquals(screen.getString(R.string.bookmark), ((TextView) screen.tabGroup.getTabView(1)).getText().toString());

		screen.tabGroup.getTabView(1).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(1, screen.viewPager.getCurrentItem());
		assertTrue(screen.progressHidden);
		ListView marks = (ListView) screen.viewPager.findViewById(R.id.listView);
		assertEquals(1, marks.getAdapter().getCount());

		marks.performItemClick(marks.getChildAt(0), 0, 0);
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), read.getStringExtra("absolutePath"));
		assertTrue(screen.isFinishing());
	}
}
