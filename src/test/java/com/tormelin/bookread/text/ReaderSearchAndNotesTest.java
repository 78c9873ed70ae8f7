package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.ReaderToolsTest.idle;
import static com.tormelin.bookread.text.ReaderToolsTest.menuItem;
import static com.tormelin.bookread.text.TextViewerActivityTest.await;
import static com.tormelin.bookread.text.TextViewerActivityTest.chapterText;
import static com.tormelin.bookread.text.TextViewerActivityTest.openFromBrowser;
import static com.tormelin.bookread.text.TextViewerActivityTest.start;
import static com.tormelin.bookread.text.TextViewerActivityTest.tapMiddle;
import static com.tormelin.bookread.text.TextViewerActivityTest.writeBook;
import static com.tormelin.home.HomeHost.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.HighlightStore;
import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivityTest;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.BookNoteEditListActivity;
import com.tormelin.paragraphmark.ParagraphNotesTest;
import com.tormelin.setting.BackgroundChooseActivity;
import com.tormelin.setting.ImagePickerActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SchemeItem;
import com.tormelin.setting.SchemeLoader;
import com.tormelin.zone.StoreTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * What the reader's page shows: a search's hit with its word marked, notes that overlap under a
 * tap (listed for editing), and the picture chosen behind the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderSearchAndNotesTest {

	/** The settings live in a static of the program: the next test starts from its own defaults. */
	@After
	public void forgetSettings() {
		ReflectionHelpers.setStaticField(ReadSettings.class, "instance", null);
	}

	private static EditText editText(View view) {
		EditText found = view instanceof EditText ? (EditText) view : null;
		for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			found = editText(((ViewGroup) view).getChildAt(i));
		}
		return found;
	}

	/** 全文搜索 (what its row of the top menu runs), a word, 搜索. */
	private static void search(TextViewerActivity reader, String word) {
		new SearchClickListener(reader).onClick(null);
		reader.searchInput.setText(word);
		reader.findViewById(R.id.search_start_button).performClick();
	}

	/** Draws the page by itself. */
	private static Bitmap shot(View page) {
		Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		page.draw(new Canvas(shot));
		return shot;
	}

	/** That the window shows the page's mark of the word on each of its characters, no part of it under a bar. */
	private static void assertMarkShown(TextViewerActivity reader, String word) {
		TextDraw page = reader.textDraw;
		assertTrue(reader.findViewById(R.id.search_panel).isShown());
		Bitmap screen = PdfViewActivityTest.screen(reader);
		Bitmap marked = shot(page);
		page.clearKeyword();
		Bitmap plain = shot(page);
		page.setKeywords(word);
		int[] at = new int[2];
		page.getLocationInWindow(at);
		Set<Integer> rows = new HashSet<>();
		for (int y = 0; y < page.getHeight(); y++) {
			for (int x = 0; x < page.getWidth(); x++) {
				if (marked.getPixel(x, y) != plain.getPixel(x, y)) {
					assertEquals(word + "'s mark is covered at " + x + "," + y, marked.getPixel(x, y), screen.getPixel(x + at[0], y + at[1]));
					rows.add(y);
				}
			}
		}
		int start = page.getPageStartOffset() + page.getCurrentText().indexOf(word);
		for (int i = 0; i < word.length(); i++) {
			assertTrue(word.charAt(i) + " is not marked", rows.contains((int) page.getLineY(start + i) + 2));
		}
	}

	@Test
	public void searchShowsThePageOfItsHitWithTheWordMarked() throws Exception {
		StringBuilder book = new StringBuilder("第一章 山中来客\n");
		for (int i = 0; i < 1200; i++) {
			// line 1000 lies past the first 32 KB that the search reads at a time
			book.append(i == 1000 ? "白鹭" : "").append("第").append(i).append("行，风从山那边吹来。\n");
			// a paragraph longer than a page, its hit far in
			book.append(i == 1100 ? new String(new char[100]).replace("\0", "松林里风从山那边吹来。") + "青松在崖上。\n" : "");
		}
		TextViewerActivity reader = start(openFromBrowser(writeBook("search.txt", book.toString().getBytes("UTF-8"))));
		String first = reader.textDraw.getCurrentText();
		search(reader, "");
		idle(500);
		assertNull(ShadowToast.getLatestToast());
		assertEquals(first, reader.textDraw.getCurrentText());

		search(reader, "黄鹤");
		assertTrue(idleUntil(() -> reader.getString(R.string.noFound).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(first, reader.textDraw.getCurrentText());

		search(reader, "白鹭");
		assertTrue("the hit is not shown", idleUntil(() -> reader.textDraw.getCurrentText().contains("白鹭")));
		assertTrue(reader.textDraw.getCurrentText().startsWith("白鹭第1000行"));
		assertMarkShown(reader, "白鹭");

		search(reader, "青松");
		assertTrue("the hit is not shown", idleUntil(() -> reader.textDraw.getCurrentText().contains("青松")));
		assertMarkShown(reader, "青松");
	}

	@Test
	public void theSearchBarsCloseControlShowsItsWordAndClosesTheBar() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("close.txt", chapterText().getBytes("UTF-8"))));
		new SearchClickListener(reader).onClick(null);
		View close = reader.findViewById(R.id.top_title_back);
		assertTrue(close.isShown());
		assertEquals(reader.getString(R.string.close), ((TextView) close).getText().toString());
		close.performClick();
		assertFalse(reader.findViewById(R.id.search_panel).isShown());
	}

	@Test
	public void aTapOnOverlappingNotesListsThemToEditAndDelete() throws Exception {
		File file = writeBook("overlap.txt", chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(file));
		ParagraphNotesTest.longPress(reader, "第2行");
		HighlightStore selection = HighlightStore.getInstance();
		long end = selection.getSelectionEnd();
		ParagraphNotesTest.notePopup(reader).findViewById(R.id.btn_note).performClick();
		tapMiddle(reader);
		// a passage that runs on from 第1行 into 第2行 (as a selection across both keeps it)
		ParagraphNotesTest.longPress(reader, "第1行");
		selection.setSelection(selection.getSelectionStart(), end, 0, selection.getHighlightText());
		ParagraphNotesTest.notePopup(reader).findViewById(R.id.btn_note).performClick();
		tapMiddle(reader);
		Set<Integer> twice = ParagraphNotesTest.lineTop(reader.textDraw, "第2行");
		ParagraphNotesTest.tap(reader, "第2行");
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		assertEquals(BookNoteEditListActivity.class.getName(), started.intent.getComponent().getClassName());

		BookNoteEditListActivity editor = Robolectric.buildActivity(BookNoteEditListActivity.class, started.intent).setup().get();
		ListView rows = editor.findViewById(R.id.listView);
		assertEquals(2, rows.getAdapter().getCount());
		// the first one's pen edits its note, a long press on the second deletes it
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.image).performClick();
		View edit = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		editText(edit).setText("像山里的风");
		StoreTest.find(edit, editor.getString(R.string.common_btn_confirm)).performClick();
		rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getChildAt(1), 1, 1);
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), editor.getString(R.string.common_btn_confirm)).performClick();
		idle(10);
		assertEquals(1, rows.getAdapter().getCount());
		Cursor kept = DbManager.getReadRecordDb().queryLocalNotes(file.getAbsolutePath());
		assertTrue(kept.moveToFirst());
		assertEquals("像山里的风", kept.getString(kept.getColumnIndex("noteContent")));
		assertFalse(kept.moveToNext());
		kept.close();
		editor.finish();
		shadowOf(reader).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		idle(10);

		// the page marks the one note left, and a tap opens it
		Set<Integer> once = ParagraphNotesTest.lineTop(reader.textDraw, "第2行");
		assertEquals(1, once.size());
		assertFalse(once + " " + twice, twice.equals(once));
		ParagraphNotesTest.tap(reader, "第2行");
		ParagraphNotesTest.shownNote(reader);
	}

	/** The colour of the page's top left corner, where no text is. */
	private static int corner(TextViewerActivity reader) {
		return shot(reader.textDraw).getPixel(2, 2);
	}

	/** 设置, a long press on the custom tile (the last): the background chooser, started. */
	private static BackgroundChooseActivity chooseBackground(ActivityController<TextViewerActivity> controller) {
		TextViewerActivity reader = controller.get();
		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		GridView tiles = reader.findViewById(R.id.scheme);
		tiles.getChildAt(tiles.getChildCount() - 1).findViewById(R.id.magazinemanagerimage).performLongClick();
		Intent intent = shadowOf(reader).getNextStartedActivity();
		controller.pause().stop();
		return Robolectric.buildActivity(BackgroundChooseActivity.class, intent).setup().get();
	}

	@Test
	public void aPictureChosenForTheCustomSchemeShowsBehindTheText() throws Exception {
		// the schemes that the chooser offers (the reader writes them where an earlier test's storage was)
		SchemeLoader.writeSchemes(SchemeLoader.createDefaultSchemes());
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				openFromBrowser(writeBook("picture.txt", chapterText().getBytes("UTF-8")))).setup();
		TextViewerActivity reader = await(controller.get());
		BackgroundChooseActivity chooser = chooseBackground(controller);
		chooser.findViewById(R.id.btn_pick_image).performClick();
		Intent pick = shadowOf(chooser).getNextStartedActivity();
		File picture = new File(reader.getCacheDir(), "lake.png");
		Bitmap lake = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		lake.eraseColor(0xff2a6fdb);
		try (FileOutputStream out = new FileOutputStream(picture)) {
			lake.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra(ImagePickerActivity.EXTRA_PATH, picture.getPath()));
		assertTrue(chooser.isFinishing());
		controller.restart().resume();
		idle(100);
		int shown = corner(reader);
		assertEquals(0x2a, Color.red(shown), 4);
		assertEquals(0x6f, Color.green(shown), 4);
		assertEquals(0xdb, Color.blue(shown), 4);

		// then a tap on another scheme's tile: its colour shows
		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		((GridView) reader.findViewById(R.id.scheme)).getChildAt(1).findViewById(R.id.magazinemanagerimage).performClick();
		idle(100);
		assertEquals(ReadSettings.getInstance().getBackgroundColor(), corner(reader));
	}

	@Test
	public void aTileChosenForTheCustomSchemeShowsItsOwnTextColour() throws Exception {
		SchemeLoader.writeSchemes(SchemeLoader.createDefaultSchemes());
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				openFromBrowser(writeBook("tile.txt", chapterText().getBytes("UTF-8")))).setup();
		TextViewerActivity reader = await(controller.get());
		// from the light scheme, the dark tile (the night scheme's)
		GridView tiles = chooseBackground(controller).findViewById(R.id.background_grid);
		int dark = 0;
		while (!"night".equals(((SchemeItem) tiles.getAdapter().getItem(dark)).getName())) {
			dark++;
		}
		int text = ((SchemeItem) tiles.getAdapter().getItem(dark)).getTextColor();
		tiles.performItemClick(null, dark, dark);
		controller.restart().resume();
		idle(100);
		Bitmap shot = Bitmap.createBitmap(reader.textDraw.getWidth(), reader.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
		reader.textDraw.draw(new Canvas(shot));
		int[] pixels = new int[shot.getWidth() * shot.getHeight()];
		shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
		assertTrue("the page shows no text in the tile's colour", java.util.Arrays.stream(pixels).anyMatch(p -> p == text));
	}
}
