package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.umd.UMDContentsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * The contents of an EPUB, opened from the reader's menu: its chapters by their NCX titles; a
 * pick opens the reader at that chapter.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubInfoActivityTest {

	@Test
	public void contentsOpenTheChosenChapter() throws Exception {
		File book = TextViewerActivityTest.writeEpub("trip.epub");
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.txt_content).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(EpubInfoActivity.class.getName(), contents.getComponent().getClassName());

		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, contents).setup().get();
		ListView list = null;
		for (int i = 0; i < 30 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			list = UMDContentsTest.findList(screen.getWindow().getDecorView());
		}
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Intent chapter = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, chapter.getIntExtra("chapterIndex", -1));
		String page = TextViewerActivityTest.shownPage(chapter);
		assertTrue(page, page.contains("山路很长。"));
	}
}
