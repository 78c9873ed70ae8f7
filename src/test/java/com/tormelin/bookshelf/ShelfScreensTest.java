package com.tormelin.bookshelf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.tormelin.R;
import com.tormelin.bookread.cdl.CdlFile;
import com.tormelin.bookshelf.readtime.ReadingTimeActivity;
import com.tormelin.bookshelf.synopsis.SynopsisActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The shelf's smaller screens: the reading time page and a book's synopsis popup. */
@RunWith(RobolectricTestRunner.class)
public class ShelfScreensTest {

	/** With no answer from the content server the page keeps today's zero minutes. */
	@Test
	public void readingTimeShowsTodaysMinutes() {
		Activity activity = Robolectric.buildActivity(ReadingTimeActivity.class).setup().get();
		ShelfViews.idle(2000);
		List<String> texts = ShelfViews.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains(activity.getString(R.string.read_time, "0")));
	}

	@Test
	public void synopsisShowsTheBookAndConfirmOpensIt() {
		CdlFile book = new CdlFile();
		book.setBookName("Lantern Street");
		book.setAuthor("A. Reed");
		book.setIntroduction("A night walk through an old town.");
		book.setResType("1");
		book.setBookId("777");
		book.setReadUrl("ndaction:readonline(http://127.0.0.1:9/book?id=777)");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SynopsisActivity.class);
		intent.putExtra(SynopsisActivity.NDL_FILE_KEY, book);
		SynopsisActivity activity = Robolectric.buildActivity(SynopsisActivity.class, intent).setup().get();
		ShelfViews.idle(300);
		List<String> texts = ShelfViews.texts(activity.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Lantern Street", "A. Reed",
				"A night walk through an old town.")));

		activity.findViewById(R.id.btn_ok).performClick();
		ShelfViews.idle(300);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
	}
}
