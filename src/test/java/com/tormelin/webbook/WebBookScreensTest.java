package com.tormelin.webbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.bookshelfdb.HistoryDb;
import com.tormelin.zone.ZoneTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/** The web book page and its chapter list, opened from the reader as it opens them. */
@RunWith(RobolectricTestRunner.class)
public class WebBookScreensTest {

	/** Stores chapters 0..count-1 of book 77 on site 5, as the chapter list is kept. */
	private static void storeChapters(int count) {
		HistoryDb db = DbManager.getReadRecordDb();
		for (int i = 0; i < count; i++) {
			db.execSqlCommand(db.buildWebChapterInsert("5", "77", 1000 + i, "9", i, "Chapter " + i, "", "http://site.example/" + i, "s").toString());
		}
	}

	@Test
	public void webPageOpensItsChapterList() throws Exception {
		storeChapters(250);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://site.example/150");
		bundle.putString("siteId", "5");
		bundle.putString("bookId", "77");
		bundle.putLong("chapterId", 1150);
		bundle.putInt("chapterIndex", 150);
		bundle.putLong("mainchapterid", 9);
		bundle.putBoolean("from_text_view", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBookActivity.class).putExtras(bundle);
		WebViewBookActivity page = Robolectric.buildActivity(WebViewBookActivity.class, intent).setup().get();
		assertEquals("http://site.example/150", ((TextView) page.findViewById(R.id.tv_urlFrom)).getText().toString());
		assertEquals("http://site.example/150", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		page.findViewById(R.id.rl_toChapter).performClick();
		Intent list = shadowOf(page).getNextStartedActivity();
		assertEquals(WebBookChapterActivity.class.getName(), list.getComponent().getClassName());
		final WebBookChapterActivity chapters = Robolectric.buildActivity(WebBookChapterActivity.class, list).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> chapters.pages.size() == 3));
		// 100 chapters a page; the reader's chapter 150 (counted from 1) is row 49 of page 2
		assertEquals(2, chapters.currentPage);
		assertEquals(49, chapters.initialPosition);
		assertEquals(100, chapters.currentPageChapters.length);
	}

	@Test
	public void aShortBookOpenedAtItsFirstChapterShowsThatRowSelected() throws Exception {
		storeChapters(40);
		Bundle bundle = new Bundle();
		bundle.putString("url", "http://site.example/0");
		bundle.putString("siteId", "5");
		bundle.putString("bookId", "77");
		bundle.putLong("chapterId", 1000);
		bundle.putInt("chapterIndex", 0);
		bundle.putLong("mainchapterid", 9);
		bundle.putBoolean("from_text_view", true);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewBookActivity.class).putExtras(bundle);
		WebViewBookActivity page = Robolectric.buildActivity(WebViewBookActivity.class, intent).setup().get();
		page.findViewById(R.id.rl_toChapter).performClick();
		final WebBookChapterActivity chapters = Robolectric.buildActivity(WebBookChapterActivity.class,
				shadowOf(page).getNextStartedActivity()).setup().get();
		assertTrue(ZoneTestSupport.idleUntil(() -> chapters.pages.size() == 1));
		// the list shows the book's first chapter as the one being read
		View selected = chapters.getWindow().getDecorView().findViewWithTag("selected");
		assertNotNull("no row selected", selected);
		assertTrue(ShelfViews.texts(selected).toString(), ShelfViews.texts(selected).contains("Chapter 0"));
	}
}
