package com.tormelin.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.umd.UMDContentsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * A CHM book (the compiled book.chm of the CHM parser's tests: pages p1, p2 and a heading between
 * them): the reader shows its first page, the contents screen lists the entries and a pick goes
 * back to the reader.
 */
@RunWith(RobolectricTestRunner.class)
public class CHMIndex2ActivityTest {

	@Test
	public void readerAndContents() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = getClass().getResourceAsStream("/com/tormelin/changdulib/parser/chm/book.chm")) {
			in.transferTo(bytes);
		}
		File book = TextViewerActivityTest.writeBook("book.chm", bytes.toByteArray());
		Intent read = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		TextViewerActivity reader = TextViewerActivityTest.start(read);
		assertEquals("p1", TextViewerActivityTest.shownText(reader).trim());

		Intent contents = new Intent(reader, CHMIndex2Activity.class).putExtra("absolutePath", book.getAbsolutePath())
				.putExtra("chapterIndex", 0);
		CHMIndex2Activity screen = Robolectric.buildActivity(CHMIndex2Activity.class, contents).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = UMDContentsTest.findList(screen.getWindow().getDecorView());
		assertEquals(3, list.getAdapter().getCount());
		shadowOf(list).performItemClick(2);
		ShadowActivity shadow = shadowOf(screen);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals(2, shadow.getResultIntent().getIntExtra("chapterIndex", -1));
		assertTrue(screen.isFinishing());

		reader.startActivityForResult(contents, 10000);
		shadowOf(reader).receiveResult(contents, Activity.RESULT_OK, shadow.getResultIntent());
		Intent next = shadowOf(reader).getNextStartedActivity();
		assertEquals("p2", TextViewerActivityTest.shownPage(next).trim());
	}
}
