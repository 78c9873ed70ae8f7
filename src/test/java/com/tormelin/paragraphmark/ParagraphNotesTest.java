package com.tormelin.paragraphmark;

import static com.tormelin.zone.ZoneTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tormelin.OpenScreens;
import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.text.readfile.CommentCache;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookread.umd.UMDContentsTest;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.OnlineUser;
import com.tormelin.zone.novelzone.OnlineReadingTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import contentserver.ContentServer;
import contentserver.TestServer;

/**
 * Paragraph notes from the reader: a long press on a paragraph selects it and offers the note
 * popup; its note is saved with the paragraph, and marked on its page, where a tap opens the note;
 * on an online book its comment button opens the paragraph's comment screen (ParagraphMarkActivity),
 * which sends a comment to the content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphNotesTest {

	@Rule
	public final OpenScreens screens = new OpenScreens();

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	static Object field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	static TextDraw page(TextViewerActivity reader) throws Exception {
		return (TextDraw) field(reader, "textDraw");
	}

	/** Holds a finger on the first line of the words on the page. */
	/** A tap on a paragraph's comment mark: the popup of its comments, shown. */
	static ParagraphMarkPopup tapMark(TextViewerActivity reader, android.graphics.Rect mark) throws Exception {
		TextDraw view = page(reader);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mark.centerX(), mark.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, mark.centerX(), mark.centerY(), 0));
		idle(10);
		ParagraphMarkPopup comments = (ParagraphMarkPopup) field(reader, "paragraphMarkPanel");
		assertNotNull("the paragraph's comments are not shown", comments);
		assertTrue(comments.isShowing());
		return comments;
	}

	public static void longPress(TextViewerActivity reader, String words) throws Exception {
		TextDraw view = page(reader);
		int at = view.getCurrentText().indexOf(words);
		assertTrue(words, at >= 0);
		float x = view.getWidth() / 2f, y = view.getLineY(view.getPageStartOffset() + at) + 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ViewConfiguration.getLongPressTimeout() + 50);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	/** Taps the start of the first line of the words on the page. */
	public static void tap(TextViewerActivity reader, String words) throws Exception {
		TextDraw view = page(reader);
		float x = ReadSettings.getInstance().getPaddingLeft() + 2;
		float y = view.getLineY(view.getPageStartOffset() + view.getCurrentText().indexOf(words)) + 5;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	public static View notePopup(TextViewerActivity reader) throws Exception {
		return shownPopup(reader, "contentPopup", "no note popup");
	}

	private static View shownPopup(TextViewerActivity reader, String name, String missing) throws Exception {
		PopupWindow popup = (PopupWindow) field(reader, name);
		assertNotNull(missing, popup);
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	@Test
	public void longPressOffersANoteThatIsSavedWithItsParagraph() throws Exception {
		File book = TextViewerActivityTest.writeBook("notes.txt", TextViewerActivityTest.chapterText().getBytes("UTF-8"));
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		longPress(reader, "第2行");
		assertEquals("第2行，风从山那边吹来。", page(reader).getCurrentText());
		View popup = notePopup(reader);
		// a book without an id has no comments
		assertEquals(View.GONE, popup.findViewById(R.id.btn_comment).getVisibility());
		popup.findViewById(R.id.btn_note).performClick();
		idle(10);

		Cursor notes = DbManager.getReadRecordDb().queryLocalNotes(book.getAbsolutePath());
		boolean saved = false;
		while (notes.moveToNext()) {
			saved |= "第2行，风从山那边吹来。".equals(notes.getString(notes.getColumnIndex("MarkPlace")));
		}
		notes.close();
		assertTrue(saved);
		// a tap ends the selection, the next turns the page
		String shown = page(reader).getCurrentText();
		TextViewerActivityTest.tapMiddle(reader);
		assertTrue(page(reader).getCurrentText().length() > shown.length());
	}

	/** The colours of the page along the top of the line of the words (its text, past the left margin). */
	public static Set<Integer> lineTop(TextDraw view, String words) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		int y = (int) view.getLineY(view.getPageStartOffset() + view.getCurrentText().indexOf(words));
		Set<Integer> colours = new HashSet<>();
		for (int x = ReadSettings.getInstance().getPaddingLeft() + 1; x < view.getWidth() / 2; x++) {
			colours.add(shot.getPixel(x, y));
		}
		colours.remove(shot.getPixel(0, 0));
		return colours;
	}

	/**
	 * A saved note is marked on its page, also when the book opens again; a tap on the mark opens
	 * the note's popup, which copies its text and changes its colour.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void aNoteIsMarkedOnItsPageAndATapOpensIt() throws Exception {
		File book = TextViewerActivityTest.writeBook("marked.txt", TextViewerActivityTest.chapterText().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> first = Robolectric.buildActivity(TextViewerActivity.class,
				TextViewerActivityTest.openFromBrowser(book)).setup();
		TextViewerActivity reader = TextViewerActivityTest.await(first.get());
		longPress(reader, "第2行");
		notePopup(reader).findViewById(R.id.btn_note).performClick();
		TextViewerActivityTest.tapMiddle(reader);
		assertEquals(1, lineTop(page(reader), "第2行").size());
		first.pause().stop().destroy();

		reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		TextDraw view = page(reader);
		// the page's background shows on the other lines, not on the note's
		assertEquals(Collections.emptySet(), lineTop(view, "第3行"));
		Set<Integer> marked = lineTop(view, "第2行");
		assertEquals(1, marked.size());

		tap(reader, "第2行");
		View popup = shownNote(reader);
		popup.findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("第2行，风从山那边吹来。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		popup.findViewById(R.id.btn_color).performClick();
		shadowOf(UMDContentsTest.findList(ShadowDialog.getLatestDialog().getWindow().getDecorView())).performItemClick(2);
		idle(10);
		Set<Integer> recoloured = lineTop(view, "第2行");
		assertEquals(1, recoloured.size());
		assertTrue(recoloured + " " + marked, Collections.disjoint(marked, recoloured));
	}

	/** The popup of a note that a tap on its mark opened. */
	public static View shownNote(TextViewerActivity reader) throws Exception {
		return shownPopup(reader, "firstPopup", "no note opens");
	}

	@Test
	public void aCommentOnAParagraphOfAnOnlineBookIsSentToTheServerAndListed() throws Exception {
		ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		OnlineUser.signIn(server, "marker", 0);
		TextViewerActivity reader = OnlineReadingTest.readFirstChapter(server, "10001", "山间小路");
		longPress(reader, "雾气");
		View popup = notePopup(reader);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_comment).getVisibility());
		popup.findViewById(R.id.btn_comment).performClick();
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		Intent screen = started.intent;
		assertEquals(ParagraphMarkConstants.REQUEST_ADD_MARK, started.requestCode);
		assertEquals("10001", screen.getStringExtra(ParagraphMarkActivity.KEY_BOOK_ID));
		int paragraph = screen.getIntExtra(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX, -1);

		// the screen sends the comment (31001) to the server, then closes with the paragraph
		final ParagraphMarkActivity markScreen = Robolectric.buildActivity(ParagraphMarkActivity.class, screen).setup().get();
		((EditText) markScreen.findViewById(R.id.editText_content)).setText("雾写得真好");
		markScreen.findViewById(R.id.mark_submit).performClick();
		assertTrue("the comment was not sent", idleUntil(markScreen::isFinishing));
		assertEquals(paragraph, shadowOf(markScreen).getResultIntent().getIntExtra(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX, -1));
		shadowOf(reader).receiveResult(screen, shadowOf(markScreen).getResultCode(), shadowOf(markScreen).getResultIntent());
		idle(10);

		// the paragraph now has a mark (a first tap ends the selection); a tap on it lists its comments
		TextViewerActivityTest.tapMiddle(reader);
		TextDraw view = page(reader);
		android.util.SparseArray<?> marks = (android.util.SparseArray<?>) field(view, "commentMarks");
		assertEquals(1, marks.size());
		android.graphics.Rect mark = (android.graphics.Rect) marks.get(paragraph);
		final ParagraphMarkPopup comments = tapMark(reader, mark);
		assertTrue(idleUntil(() -> comments.listView.getAdapter().getCount() == 1));

		// the comment screen that the popup opens to add another lists the server's (31003), once the
		// reader's own copies are gone (as when it closes)
		comments.getContentView().findViewById(R.id.text_hint).performClick();
		Intent more = shadowOf(reader).getNextStartedActivityForResult().intent;
		CommentCache.clearCache(reader);
		ParagraphMarkActivity again = Robolectric.buildActivity(ParagraphMarkActivity.class, more).setup().get();
		final ListView listed = again.findViewById(R.id.comment_list);
		assertTrue("not listed", idleUntil(() -> listed.getChildCount() == 1));
		assertEquals("marker: 雾写得真好", ((TextView) listed.getChildAt(0)).getText().toString());
	}

	/**
	 * A paragraph of an online chapter that the server keeps comments on (31002) is marked when the
	 * chapter opens, after its last line; a tap on the mark shows its comments, the newest first, each
	 * with its writer and head.
	 */
	@Test
	public void aCommentedParagraphOfAnOnlineChapterIsMarkedAndATapShowsItsComments() throws Exception {
		ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		TextViewerActivity reader = OnlineReadingTest.readFirstChapter(server, "10002", "海边的灯塔");
		TextDraw view = page(reader);
		final android.util.SparseArray<?> marks = (android.util.SparseArray<?>) field(view, "commentMarks");
		assertTrue("no mark", idleUntil(() -> marks.get(1) != null));
		// on the paragraph's line (its index 1, after the title), above the next paragraph's
		android.graphics.Rect mark = (android.graphics.Rect) marks.get(1);
		int start = view.getPageStartOffset() + view.getCurrentText().indexOf("午夜十二点");
		int next = view.getPageStartOffset() + view.getCurrentText().indexOf("老陈放下");
		assertTrue(marks.keyAt(0) + " " + mark, mark != null && mark.bottom > view.getLineY(start) && mark.bottom <= view.getLineY(next));

		final ParagraphMarkPopup comments = tapMark(reader, mark);
		assertTrue(idleUntil(() -> comments.listView.getAdapter().getCount() == 2));
		String[][] rows = {{"远帆", "老陈记得真细。"}, {"夜航", "十秒，不多不少。"}};
		for (int i = 0; i < rows.length; i++) {
			View row = comments.listView.getAdapter().getView(i, null, comments.listView);
			assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
			assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.content)).getText().toString());
			assertNotNull(((ImageView) row.findViewById(R.id.header)).getDrawable());
		}
	}

	/**
	 * A chapter opened again after switches (下一篇, then 上一篇) asks the server for its paragraph comments
	 * (31002), as each chapter opened does, and its commented paragraph is marked on the page again.
	 */
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Test
	public void aChapterOpenedAgainAfterSwitchesShowsItsMarks() throws Exception {
		final ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		final TextViewerActivity reader = OnlineReadingTest.readFirstChapter(server, "10002", "海边的灯塔");
		assertTrue("no mark", idleUntil(() -> marks(reader).get(1) != null));
		TextViewerActivityTest.switchChapter(reader, R.id.button_forware, "第二章 脚印");
		assertTrue("chapter 2's comments not asked", idleUntil(() -> asked(server, 31002) == 2));
		TextViewerActivityTest.switchChapter(reader, R.id.button_backwark, "第一章 熄灭");
		assertTrue("chapter 1's comments not asked again", idleUntil(() -> asked(server, 31002) == 3));
		assertTrue("no mark again", idleUntil(() -> marks(reader).get(1) != null));

		// the mark is drawn on the page, and a tap on it shows the paragraph's comments
		android.graphics.Rect mark = (android.graphics.Rect) marks(reader).get(1);
		Bitmap shot = Bitmap.createBitmap(page(reader).getWidth(), page(reader).getHeight(), Bitmap.Config.ARGB_8888);
		page(reader).draw(new Canvas(shot));
		Set<Integer> colours = new HashSet<>();
		for (int x = mark.left; x < mark.right; x++) {
			colours.add(shot.getPixel(x, mark.centerY()));
		}
		colours.remove(shot.getPixel(0, 0));
		assertTrue("the mark is not drawn", !colours.isEmpty());
		final ParagraphMarkPopup comments = tapMark(reader, mark);
		assertTrue(idleUntil(() -> comments.listView.getAdapter().getCount() == 2));
	}

	private static android.util.SparseArray<?> marks(TextViewerActivity reader) throws Exception {
		return (android.util.SparseArray<?>) field(page(reader), "commentMarks");
	}

	private static long asked(ContentServer server, int action) {
		return server.answered().stream().filter(id -> id == action).count();
	}

	/** After a mark's comments close, one tap on another paragraph's mark shows that paragraph's comments. */
	@Test
	public void oneTapOnAnotherMarkAfterAPopupClosedShowsItsComments() throws Exception {
		ContentServer server = TestServer.start();
		ShadowStatFs.registerStats(StoragePaths.ROOT_PATH, 1 << 20, 1 << 20, 1 << 20);
		// the server keeps a comment on the next paragraph too
		server.catalogue().book("10002").set("pcomment.1.2.1", "晚风|第七个夜晚了。");
		TextViewerActivity reader = OnlineReadingTest.readFirstChapter(server, "10002", "海边的灯塔");
		final android.util.SparseArray<?> marks = (android.util.SparseArray<?>) field(page(reader), "commentMarks");
		assertTrue("no marks", idleUntil(() -> marks.size() == 2));
		tapMark(reader, (android.graphics.Rect) marks.get(1)).dismiss();

		final ParagraphMarkPopup comments = tapMark(reader, (android.graphics.Rect) marks.get(2));
		assertTrue(idleUntil(() -> comments.listView.getAdapter().getCount() == 1));
		View row = comments.listView.getAdapter().getView(0, null, comments.listView);
		assertEquals("第七个夜晚了。", ((TextView) row.findViewById(R.id.content)).getText().toString());
	}
}
