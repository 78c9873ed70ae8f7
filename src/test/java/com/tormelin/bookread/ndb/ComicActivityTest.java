package com.tormelin.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.text.TextViewerActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A comic archive (CBZ) opened from the file browser: its images are the pages, in name order;
 * a tap on the right side turns to the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class ComicActivityTest {

	@Test
	public void pagesOfTheArchiveAndATurn() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (String name : new String[] { "vol2/01.png", "vol1/02.png", "vol1/01.png", "notes.txt" }) {
				zip.putNextEntry(new ZipEntry(name));
				zip.write(name.endsWith(".png") ? png.toByteArray() : new byte[] { 'x' });
				zip.closeEntry();
			}
		}
		File book = TextViewerActivityTest.writeBook("pics.cbz", bytes.toByteArray());
		Intent intent = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(ComicActivity.class.getName(), intent.getComponent().getClassName());

		ComicActivity comic = Robolectric.buildActivity(ComicActivity.class, intent).setup().get();
		settle();
		TextView indicator = comic.findViewById(R.id.page_indicator);
		assertEquals("1/3", indicator.getText().toString());
		int width = comic.getWindow().getDecorView().getWidth();
		long now = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 5, 100, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, width - 5, 100, 0));
		settle();
		assertEquals("2/3", indicator.getText().toString());
	}

	private static void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
	}
}
