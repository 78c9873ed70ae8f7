package com.tormelin.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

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
		File book = TextViewerActivityTest.writeEpub("trip.epub", true);
		TextViewerActivity reader = TextViewerActivityTest.start(TextViewerActivityTest.openFromBrowser(book));
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(R.id.txt_content).performClick();
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(EpubInfoActivity.class.getName(), contents.getComponent().getClassName());

		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, contents).setup().get();
		shadowOf(chapters(screen)).performItemClick(1);
		Intent chapter = shadowOf(screen).getNextStartedActivity();
		assertEquals(1, chapter.getIntExtra("chapterIndex", -1));
		String page = TextViewerActivityTest.shownPage(chapter);
		assertTrue(page, page.contains("山路很长。"));
	}

	static ListView chapters(EpubInfoActivity screen) throws Exception {
		ListView list = null;
		for (int i = 0; i < 30 && (list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			list = UMDContentsTest.findList(screen.getWindow().getDecorView());
		}
		assertEquals(2, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void anUnboughtChapterAsksForPurchase() throws Exception {
		File book = TextViewerActivityTest.writeEpub("part.epub", false);
		Intent intent = new Intent().putExtra("absolutePath", book.getAbsolutePath()).putExtra("chapterIndex", 0)
				.putExtra("filepath", book.getAbsolutePath());
		EpubInfoActivity screen = Robolectric.buildActivity(EpubInfoActivity.class, intent).setup().get();
		shadowOf(chapters(screen)).performItemClick(1);
		Intent buy = shadowOf(screen).getNextStartedActivity();
		assertEquals(EpubRechargeActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("book-42", buy.getStringExtra(EpubRechargeActivity.EXTRA_BOOK_ID));

		EpubRechargeActivity recharge = Robolectric.buildActivity(EpubRechargeActivity.class, buy).setup().get();
		for (int i = 0; i < 20; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(recharge.getString(R.string.network_request_error), ShadowToast.getTextOfLatestToast());
		assertNotEquals(Activity.RESULT_OK, shadowOf(recharge).getResultCode());
	}
}
