package com.tormelin.paragraphmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.netprotocol.ProtocolData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Paragraph notes from the reader: a long press on a paragraph selects it and offers the note
 * popup; its note is saved with the paragraph; its comment button opens the paragraph's comment
 * screen (ParagraphMarkActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class ParagraphNotesTest {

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
	static void longPress(TextViewerActivity reader, String words) throws Exception {
		TextDraw view = page(reader);
		int at = view.getCurrentText().indexOf(words);
		assertTrue(words, at >= 0);
		float x = view.getWidth() / 2f, y = view.getLineY(view.getPageStartOffset() + at) + 2;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(ViewConfiguration.getLongPressTimeout() + 50);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, x, y, 0));
		idle(10);
	}

	static View notePopup(TextViewerActivity reader) throws Exception {
		PopupWindow popup = (PopupWindow) field(reader, "contentPopup");
		assertNotNull("no note popup", popup);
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

	@SuppressWarnings("unchecked")
	@Test
	public void commentButtonOpensTheParagraphsCommentScreenAndItsMarkListsTheComment() throws Exception {
		File book = TextViewerActivityTest.writeEpub("marks.epub", true);
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		longPress(reader, "清晨");
		View popup = notePopup(reader);
		assertEquals(View.VISIBLE, popup.findViewById(R.id.btn_comment).getVisibility());
		popup.findViewById(R.id.btn_comment).performClick();
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		Intent screen = started.intent;
		assertEquals(ParagraphMarkActivity.class.getName(), screen.getComponent().getClassName());
		assertEquals(ParagraphMarkConstants.REQUEST_ADD_MARK, started.requestCode);
		assertEquals("book-42", screen.getStringExtra(ParagraphMarkActivity.KEY_BOOK_ID));
		assertEquals("清晨，他背起行囊出了门。", screen.getStringExtra(ParagraphMarkActivity.KEY_CHAPTER_NAME));
		int paragraph = screen.getIntExtra(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX, -1);

		// The screen sends the comment (request 31001) to the content server, which this test has
		// not: its answer listener gets the server's "done" (10000) that carries no comment back.
		ParagraphMarkActivity markScreen = Robolectric.buildActivity(ParagraphMarkActivity.class, screen).setup().get();
		ProtocolData.Response_31001 done = ProtocolData.getInstance().new Response_31001(new byte[0]);
		done.resultState = 10000;
		java.lang.reflect.Constructor<?> answer = Class.forName(ParagraphMarkActivity.class.getName() + "$SubmitListener")
				.getDeclaredConstructor(ParagraphMarkActivity.class, String.class);
		answer.setAccessible(true);
		((DataPullListener<ProtocolData.Response_31001>) answer.newInstance(markScreen, "好一个清晨")).onPulled(31001, done, null);
		assertTrue(markScreen.isFinishing());
		assertEquals(paragraph, shadowOf(markScreen).getResultIntent().getIntExtra(ParagraphMarkActivity.KEY_PARAGRAPH_INDEX, -1));
		shadowOf(reader).receiveResult(screen, shadowOf(markScreen).getResultCode(), shadowOf(markScreen).getResultIntent());
		idle(10);

		// the paragraph now has a mark (a first tap ends the selection); a tap on it lists its comments
		TextViewerActivityTest.tapMiddle(reader);
		TextDraw view = page(reader);
		android.util.SparseArray<?> marks = (android.util.SparseArray<?>) field(view, "commentMarks");
		assertEquals(1, marks.size());
		android.graphics.Rect mark = (android.graphics.Rect) marks.get(paragraph);
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mark.centerX(), mark.centerY(), 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, mark.centerX(), mark.centerY(), 0));
		idle(10);
		ParagraphMarkPopup comments = (ParagraphMarkPopup) field(reader, "paragraphMarkPanel");
		assertNotNull("the paragraph's comments are not shown", comments);
		assertTrue(comments.isShowing());
		assertEquals(1, comments.listView.getAdapter().getCount());

		// and so does the comment screen that the popup opens to add another
		comments.getContentView().findViewById(R.id.text_hint).performClick();
		Intent more = shadowOf(reader).getNextStartedActivityForResult().intent;
		ParagraphMarkActivity again = Robolectric.buildActivity(ParagraphMarkActivity.class, more).setup().get();
		ListView listed = again.findViewById(R.id.comment_list);
		assertEquals("好一个清晨", listed.getAdapter().getItem(0));
	}
}
