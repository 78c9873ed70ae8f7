package com.tormelin.bookread.text;

import static com.tormelin.bookread.text.TextViewerActivityTest.await;
import static com.tormelin.bookread.text.TextViewerActivityTest.openFromBrowser;
import static com.tormelin.bookread.text.TextViewerActivityTest.start;
import static com.tormelin.bookread.text.TextViewerActivityTest.tapMiddle;
import static com.tormelin.bookread.text.TextViewerActivityTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.EyestrainActivity;
import com.tormelin.bookread.EyestrainManager;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.favorite.BookMarkDetailActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.setting.SettingAll;
import com.tormelin.zone.StoreTest;
import com.tormelin.zone.novelzone.OnlineReadingTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The reader's own tools on a book of three chapters: a bookmark that reopens its page, the text
 * size buttons and their label, auto scrolling with its bar, the progress label, the eye rest
 * reminder that the settings turn on.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {

	static String threeChapters() {
		StringBuilder text = new StringBuilder();
		for (String title : new String[] { "第一章 山中来客", "第二章 夜半钟声", "第三章 雪落无声" }) {
			text.append(title).append("\n");
			for (int i = 0; i < 150; i++) {
				text.append(title.substring(0, 3)).append("第").append(i).append("段，风从山那边吹来。\n");
			}
		}
		return text.toString();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS);
	}

	/** A tap on the item of the reader's bottom menu that reads label. */
	static void menuItem(TextViewerActivity reader, int label) {
		GridView grid = reader.findViewById(R.id.dragGridView);
		String text = reader.getString(label);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (text.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("item_text"))) {
				shadowOf(grid).performItemClick(i);
				idle(10);
				return;
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	public void bookmarkReopensItsPage() throws Exception {
		File book = writeBook("marked.txt", threeChapters().getBytes("UTF-8"));
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, openFromBrowser(book)).setup();
		TextViewerActivity reader = await(controller.get());
		for (int i = 0; i < 8; i++) {
			reader.textDraw.nextPage();
		}
		String page = reader.textDraw.getCurrentText();
		tapMiddle(reader);
		reader.findViewById(R.id.txt_bookmark).performClick();
		idle(10);
		// reading goes on, and the book is closed further on
		reader.textDraw.nextPage();
		reader.textDraw.nextPage();
		controller.pause().stop().destroy();
		idle(10);

		Intent list = new Intent(RuntimeEnvironment.getApplication(), BookMarkDetailActivity.class)
				.putExtra("bookName", book.getAbsolutePath());
		BookMarkDetailActivity marks = Robolectric.buildActivity(BookMarkDetailActivity.class, list).setup().get();
		idle(500);
		ListView rows = marks.findViewById(R.id.listView);
		assertEquals(1, rows.getAdapter().getCount());
		shadowOf(rows).performItemClick(0);
		Intent open = shadowOf(marks).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(page, start(open).textDraw.getCurrentText());
	}

	private static float shownSize(TextViewerActivity reader) throws Exception {
		java.lang.reflect.Field paint = TextDraw.class.getDeclaredField("paint");
		paint.setAccessible(true);
		return ((android.graphics.Paint) paint.get(reader.textDraw)).getTextSize();
	}

	@Test
	public void fontButtonsMoveTheSizeByOneStepAndTheLabelShowsIt() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("size.txt", threeChapters().getBytes("UTF-8"))));
		float sp = reader.getResources().getDisplayMetrics().scaledDensity;
		int size = ReadSettings.getInstance().getTextSize();
		assertEquals((size + 12) * sp, shownSize(reader), 0.01f);
		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		TextView label = reader.findViewById(R.id.progress);
		assertEquals(String.valueOf(size), label.getText().toString());

		reader.findViewById(R.id.font_num_max).performClick();
		idle(100);
		assertEquals(String.valueOf(size + 1), label.getText().toString());
		assertEquals(size + 1, ReadSettings.getInstance().getTextSize());
		assertEquals((size + 13) * sp, shownSize(reader), 0.01f);

		reader.findViewById(R.id.font_num_min).performClick();
		reader.findViewById(R.id.font_num_min).performClick();
		idle(100);
		assertEquals(String.valueOf(size - 1), label.getText().toString());
		assertEquals((size + 11) * sp, shownSize(reader), 0.01f);
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits (by the wall clock, the scroll timer's) for the page to leave the text it showed. */
	private static String awaitMove(TextViewerActivity reader, String from) throws Exception {
		String now = reader.textDraw.getCurrentText();
		for (long end = System.currentTimeMillis() + 60000; now.equals(from) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			idle(20);
			now = reader.textDraw.getCurrentText();
		}
		return now;
	}

	@Test
	public void autoScrollMovesThePageUntilItsBarEndsIt() throws Exception {
		File book = writeBook("roll.txt", threeChapters().getBytes("UTF-8"));
		TextViewerActivity reader = start(openFromBrowser(book));
		String first = reader.textDraw.getCurrentText();
		tapMiddle(reader);
		menuItem(reader, R.string.label_screen_scroll);
		assertEquals(reader.getString(R.string.start_scroll), ShadowToast.getTextOfLatestToast());
		assertNotEquals(View.VISIBLE, reader.findViewById(R.id.tool).getVisibility());

		// the top lines leave the page, the ones below take their place
		String rolled = awaitMove(reader, first);
		assertNotEquals(first, rolled);
		assertTrue(rolled, first.indexOf(rolled.substring(0, rolled.indexOf('\n') + 1)) > 0);

		// a tap pauses it and shows the bar; "+" makes it faster (a shorter time)
		int speed = reader.textDraw.getSpeed();
		tapMiddle(reader);
		View faster = withText(reader.getWindow().getDecorView(), "+");
		assertNotNull("the scroll bar is not shown", faster);
		faster.performClick();
		assertEquals(speed - 5, reader.textDraw.getSpeed());
		String paused = reader.textDraw.getCurrentText();
		Thread.sleep(300);
		idle(300);
		assertEquals(paused, reader.textDraw.getCurrentText());

		// a tap beside the bar goes on
		View bar = (View) faster.getParent();
		int[] at = new int[2];
		bar.getLocationOnScreen(at);
		TextDraw page = reader.textDraw;
		float beside = at[1] > page.getHeight() / 2 ? at[1] / 2f : (at[1] + bar.getHeight() + page.getHeight()) / 2f;
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, page.getWidth() / 2f, beside, 0));
		page.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, page.getWidth() / 2f, beside, 0));
		idle(10);
		assertTrue(reader.textDraw.isAutoScrolling());
		assertNotEquals(paused, awaitMove(reader, paused));

		// the bar's exit ends it: the page stays and a tap turns pages again
		tapMiddle(reader);
		withText(reader.getWindow().getDecorView(), "\u00d7").performClick();
		idle(10);
		assertEquals(reader.getString(R.string.end_scroll), ShadowToast.getTextOfLatestToast());
		String stopped = reader.textDraw.getCurrentText();
		Thread.sleep(300);
		idle(300);
		assertEquals(stopped, reader.textDraw.getCurrentText());
		assertFalse(reader.textDraw.isAutoScrolling());
		tapMiddle(reader);
		assertEquals(View.VISIBLE, reader.findViewById(R.id.tool).getVisibility());
		// the scroll mode's settings leave no note of the book (its contents' 笔记 lists none)
		assertEquals(0, DbManager.getReadRecordDb().queryLocalNotes(book.getAbsolutePath()).getCount());
	}

	private static float shownPercent(TextViewerActivity reader) {
		String label = ((TextView) reader.findViewById(R.id.tv_percent_text)).getText().toString();
		assertTrue(label, label.endsWith("%"));
		return Float.parseFloat(label.substring(0, label.length() - 1));
	}

	/** The percent that the page's footer (the banner below the text) draws. */
	private static float footerPercent(TextViewerActivity reader) {
		View footer = reader.stateBanner;
		assertTrue(footer.isShown());
		Canvas canvas = new Canvas(Bitmap.createBitmap(footer.getWidth(), footer.getHeight(), Bitmap.Config.ARGB_8888));
		footer.draw(canvas);
		for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
			String text = shadowOf(canvas).getDrawnTextEvent(i).text;
			if (text.endsWith("%")) {
				return Float.parseFloat(text.substring(0, text.length() - 1));
			}
		}
		throw new AssertionError("the footer shows no percent");
	}

	@Test
	public void progressLabelReadsTheShareOfTheBook() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("half.txt", threeChapters().getBytes("UTF-8"))));
		for (long end = System.currentTimeMillis() + 60000; reader.textDraw.getPercent() < 0.5f && System.currentTimeMillis() < end;) {
			reader.textDraw.nextPage();
		}
		float read = reader.textDraw.getPercent() * 100;
		idle(10);
		// the page's footer follows the page shown
		assertEquals(read, footerPercent(reader), 3f);
		tapMiddle(reader);
		assertEquals(read, shownPercent(reader), 1.5f);
		menuItem(reader, R.string.content_jump);
		assertEquals(read, shownPercent(reader), 1.5f);
	}

	/** 进度, a percent, 确定: the reader stays open on the page at that share of the book. */
	@Test
	public void jumpByPercentStaysOnTheNewPage() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("jump.txt", threeChapters().getBytes("UTF-8"))));
		tapMiddle(reader);
		menuItem(reader, R.string.content_jump);
		reader.findViewById(R.id.tv_percent_text).performClick();
		reader.jumpEditText.setText("50");
		StoreTest.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), reader.getString(R.string.common_btn_confirm)).performClick();
		idle(1000);
		assertFalse(reader.isFinishing());
		String page = TextViewerActivityTest.shownText(reader);
		assertTrue(page, page.contains("第二章第7") && !page.contains("第一章"));
		// and it reads on from there: a tap on the right turns the page
		TextDraw view = reader.textDraw;
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, view.getWidth() - 2, view.getHeight() / 2f, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, view.getWidth() - 2, view.getHeight() / 2f, 0));
		idle(10);
		assertNotEquals(page, reader.textDraw.getCurrentText());
	}

	/** A finger's swipe across the page, from x to toX (parts of its width); the number of the first paragraph that it leaves shown. */
	private static int swipe(TextViewerActivity reader, float x, float toX) throws Exception {
		OnlineReadingTest.swipe(reader, x, toX);
		Matcher first = Pattern.compile("第(\\d+)段").matcher(TextViewerActivityTest.shownText(reader));
		assertTrue(first.find());
		return Integer.parseInt(first.group(1));
	}

	/** A swipe turns by its direction wherever it starts and ends, by default and in 滑动; a tap by its third. */
	@Test
	public void swipesTurnByTheirDirectionAndTapsByTheirThird() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("swipe.txt", threeChapters().getBytes("UTF-8"))));
		View menu = reader.findViewById(R.id.tool);
		for (int mode = 0; mode < 2; mode++) {
			// right to left onto the left third: forward; from the left third to the right: back
			int at = swipe(reader, 0.95f, 0.9f);
			int next = swipe(reader, 0.5f, 0.1f);
			assertTrue(next > at);
			at = swipe(reader, 0.1f, 0.9f);
			assertTrue(at < next);
			// right to left within the middle third: forward, no menu
			next = swipe(reader, 0.6f, 0.4f);
			assertTrue(next > at);
			assertNotEquals(View.VISIBLE, menu.getVisibility());
			// a tap on the left third turns back, one in the middle opens the menu
			assertTrue(swipe(reader, 0.1f, 0.1f) < next);
			tapMiddle(reader);
			assertEquals(View.VISIBLE, menu.getVisibility());
			menuItem(reader, R.string.head_id_setting);
			reader.findViewById(R.id.turn_page_sli_tv).performClick();
			idle(10);
		}
	}

	/** The settings panel closes on back, and on a tap on the page above it. */
	@Test
	public void settingsPanelClosesOnBackAndOnATap() throws Exception {
		TextViewerActivity reader = start(openFromBrowser(writeBook("panel.txt", threeChapters().getBytes("UTF-8"))));
		View panel = reader.findViewById(R.id.settingPanel);
		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		assertEquals(View.VISIBLE, panel.getVisibility());
		reader.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(10);
		assertEquals(View.GONE, panel.getVisibility());

		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		assertEquals(View.VISIBLE, panel.getVisibility());
		TextDraw page = reader.textDraw;
		page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() / 2f, page.getHeight() / 4f, 0));
		page.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, page.getWidth() / 2f, page.getHeight() / 4f, 0));
		idle(10);
		assertEquals(View.GONE, panel.getVisibility());
	}

	/** Runs the reminder's timer task (EyestrainTask), as its timer does once the interval has passed. */
	private static void intervalPassed() throws Exception {
		Class<?> starter = Class.forName("com.tormelin.bookread.TimerStarter");
		java.lang.reflect.Constructor<?> make = starter.getDeclaredConstructor();
		make.setAccessible(true);
		java.lang.reflect.Constructor<?> task = Class.forName("com.tormelin.bookread.EyestrainTask").getDeclaredConstructor(starter);
		task.setAccessible(true);
		((Runnable) task.newInstance(make.newInstance())).run();
	}

	@Test
	public void eyestrainSettingBringsUpAReadableReminder() throws Exception {
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
				openFromBrowser(writeBook("rest.txt", threeChapters().getBytes("UTF-8")))).setup();
		TextViewerActivity reader = await(controller.get());
		tapMiddle(reader);
		menuItem(reader, R.string.head_id_setting);
		reader.findViewById(R.id.more_setting).performClick();
		Intent more = shadowOf(reader).getNextStartedActivity();
		assertEquals(SettingAll.class.getName(), more.getComponent().getClassName());
		controller.pause();
		ActivityController<SettingAll> settings = Robolectric.buildActivity(SettingAll.class, more).setup();
		settings.get().findViewById(R.id.setting_eyestrain).performClick();
		AlertDialog intervals = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(reader.getString(R.string.eyestrain_minutes, 15), intervals.getListView().getAdapter().getItem(1));
		shadowOf(intervals).clickOnItem(1);
		assertEquals(1, ReadSettings.getInstance().getEyestrainMode());
		settings.pause().stop().destroy();

		// back on the reading page, the reminder's timer starts (on a thread of its own)
		controller.resume();
		for (long end = System.currentTimeMillis() + 60000; !EyestrainManager.timerActive && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		assertTrue(EyestrainManager.timerActive);
		intervalPassed();
		idle(10);
		Intent rest = shadowOf(reader).getNextStartedActivity();
		assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());
		EyestrainActivity screen = Robolectric.buildActivity(EyestrainActivity.class, rest).setup().get();
		View layout = screen.findViewById(R.id.eye_layout);
		assertTrue(layout.isShown());
		assertNotEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
		assertNotNull(withText(layout, screen.getString(R.string.eyestrain_tip)));
		layout.performClick();
		assertTrue(screen.isFinishing());
		ReadSettings.getInstance().setEyestrainMode(0);
		EyestrainManager.cancelTimer();
	}
}
