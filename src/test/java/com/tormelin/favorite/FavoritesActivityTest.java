package com.tormelin.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.tormelin.bookshelf.ShelfViews;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.view.TabGroup;
import com.tormelin.favorite.model.Bookmark;
import com.tormelin.favorite.model.FavoriteBookItem;
import com.tormelin.favorite.model.HistoryItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest {

	/** The reader's history record and bookmark of a local book show in the two tabs. */
	@Test
	public void historyAndBookmarkTabsShowWhatTheReaderSaved() throws Exception {
		File book = ShelfViews.write(new File(StoragePaths.getRootPath(), "Tide Lines.txt"), "Chapter one.");
		HistoryItem history = new HistoryItem();
		history.setFilePath(book.getAbsolutePath());
		history.setLocation(-1L);
		history.setContent("");
		history.setPercent(40);
		history.setTime(System.currentTimeMillis());
		history.setChapterName("Chapter one");
		assertTrue(DbManager.getReadRecordDb().saveHistoryRecord(history));

		Bookmark bookmark = new Bookmark();
		bookmark.setFilePath(book.getAbsolutePath());
		bookmark.setSummary("the harbour at dawn");
		bookmark.setChapterName("Tide Lines.txt");
		bookmark.setPercent(12);
		bookmark.setTime(System.currentTimeMillis());
		bookmark.setType(1);
		assertTrue(DbManager.getOfflineDb().insert(bookmark));

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoritesActivity.class);
		intent.putExtra("show_view", 0);
		FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class, intent).setup().get();
		ShelfViews.idle(1000);
		String history0 = ShelfViews.texts(activity.getWindow().getDecorView()).toString();
		assertTrue(history0, history0.contains("Tide Lines") && history0.contains("[40%]"));

		activity.selectTab(FavoritesActivity.TAB_BOOKMARKS);
		ShelfViews.idle(1000);
		String marks = ShelfViews.texts(activity.getWindow().getDecorView()).toString();
		assertTrue(marks, marks.contains("Tide Lines"));

		// A tapped book opens its bookmarks.
		ListView list = visibleList(activity.getWindow().getDecorView());
		for (int i = 0; i < list.getChildCount(); i++) {
			if (ShelfViews.texts(list.getChildAt(i)).contains("Tide Lines")) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(BookMarkDetailActivity.class.getName(), detail.getComponent().getClassName());
		BookMarkDetailActivity page = Robolectric.buildActivity(BookMarkDetailActivity.class, detail).setup().get();
		ShelfViews.idle(1000);
		String detailTexts = ShelfViews.texts(page.getWindow().getDecorView()).toString();
		assertTrue(detailTexts, detailTexts.contains("the harbour at dawn"));
	}

	private static ListView visibleList(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = visibleList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A note the reader saved over a passage lists in the note screen that the reader opens for it. */
	@Test
	public void noteEditListShowsTheNoteTheReaderSaved() throws Exception {
		File book = ShelfViews.write(new File(StoragePaths.getRootPath(), "Quiet Hours.txt"), "Some text.");
		FavoriteBookItem note = new FavoriteBookItem();
		note.setFilePath(book.getAbsolutePath());
		note.setPath(book.getAbsolutePath());
		note.setChapterIndex(0);
		note.setOffset(0L);
		note.setPercent(25);
		note.setReadTime(System.currentTimeMillis());
		note.setChapterName("Quiet Hours.txt");
		note.setSelectionStart(120L);
		note.setSelectionEnd(160L);
		note.setHighlightText("the lamp was still warm");
		note.setNoteContent("remember this line");
		assertTrue(DbManager.getReadRecordDb().addBookNote(note));

		Cursor cursor = DbManager.getReadRecordDb().queryLocalNotes(book.getAbsolutePath());
		assertTrue(cursor.moveToFirst());
		String id = String.valueOf(cursor.getInt(0));
		assertEquals(1, cursor.getCount());
		cursor.close();

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class);
		intent.putExtra("booknoteids", id);
		BookNoteEditListActivity activity = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		ShelfViews.idle(1000);
		String shown = ShelfViews.texts(activity.getWindow().getDecorView()).toString();
		assertTrue(shown, shown.contains("Quiet Hours") && shown.contains("the lamp was still warm"));
	}
}
