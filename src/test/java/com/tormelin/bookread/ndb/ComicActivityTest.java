package com.tormelin.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.bookread.pdf.view.PdfViewActivityTest;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.browser.filebrowser.BookFileOpener;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A comic archive (CBZ) opened from the file browser: its images are the pages, in name order;
 * a tap on the right side turns to the next page. An NDB book of pages opened from the shelf shows
 * its pages and its contents in the same viewer.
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
		TextView indicator = comic.findViewById(R.id.page_indicator);
		await(indicator, "1/3");
		int width = comic.getWindow().getDecorView().getWidth();
		long now = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 5, 100, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, width - 5, 100, 0));
		await(indicator, "2/3");
	}

	/**
	 * An NDB book of pages (kind 3): its name, page table, contents and the pictures (each an int
	 * length, then a PNG in its colour, the far corner green: the first 4 x 6 pixels, each next one 2 wider).
	 */
	static byte[] ndbOfPages(int... colors) throws Exception {
		ByteArrayOutputStream pictures = new ByteArrayOutputStream();
		int[] at = new int[colors.length];
		for (int i = 0; i < colors.length; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap page = Bitmap.createBitmap(4 + 2 * i, 6, Bitmap.Config.ARGB_8888);
			page.eraseColor(colors[i]);
			page.setPixel(3 + 2 * i, 5, Color.GREEN);
			page.compress(Bitmap.CompressFormat.PNG, 100, png);
			at[i] = pictures.size();
			pictures.write(le(png.size()).array());
			pictures.write(png.toByteArray());
		}
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		for (int i = 0; i < colors.length; i++) {
			byte[] title = ("第" + (i + 1) + "页").getBytes(StandardCharsets.UTF_16LE);
			contents.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putShort((short) title.length).putShort((short) i).array());
			contents.write(title);
		}
		byte[] name = "画册".getBytes(StandardCharsets.UTF_16LE);
		int tableAt = 12 + 13 + name.length + 13 + contents.size() + 13 + colors.length * 6 + 13;
		ByteBuffer table = ByteBuffer.allocate(colors.length * 6).order(ByteOrder.LITTLE_ENDIAN);
		for (int i = 0; i < colors.length; i++) {
			table.putShort((short) 0).putInt(tableAt + at[i]);
		}
		ByteArrayOutputStream ndb = new ByteArrayOutputStream();
		ndb.write(ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN).putInt(NdbFileInfo.MAGIC).putInt(0).putInt(3).array());
		record(ndb, 14, name);
		record(ndb, 0x85, contents.toByteArray());
		record(ndb, 0x84, table.array());
		record(ndb, 0x86, pictures.toByteArray());
		return ndb.toByteArray();
	}

	private static ByteBuffer le(int value) {
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value);
	}

	private static void record(ByteArrayOutputStream out, int id, byte[] body) throws Exception {
		out.write(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put((byte) '#').putShort((short) id)
				.putShort((short) 0).putInt(body.length).putInt(0).array());
		out.write(body);
	}

	/** An NDB book of pages (of two sizes) from the shelf: the window shows each page whole, after a turn and a contents pick too, a tap shows and hides the controls, and the contents rows readable. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ndbBookOfPagesShowsItsPagesAndContents() throws Exception {
		File book = TextViewerActivityTest.writeBook("album.ndb", ndbOfPages(Color.RED, Color.BLUE));
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		BookFileOpener.create(host).open(book, true);
		Intent dispatch = shadowOf(host).getNextStartedActivity();
		MagazineDispatchActivity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent intent = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(ComicActivity.class.getName(), intent.getComponent().getClassName());

		ComicActivity comic = Robolectric.buildActivity(ComicActivity.class, intent).setup().get();
		TextView indicator = comic.findViewById(R.id.page_indicator);
		await(indicator, "1/2");
		showsWholePage(comic, Color.RED);
		int width = comic.getWindow().getDecorView().getWidth();
		long now = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, width - 5, 100, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, width - 5, 100, 0));
		await(indicator, "2/2");
		showsWholePage(comic, Color.BLUE);

		// a tap on the page's middle shows the controls, a second one hides them
		View title = comic.findViewById(R.id.title_textview), seek = comic.findViewById(R.id.comic_seek);
		tap(comic, width / 2);
		assertTrue(title.isShown() && seek.isShown());
		tap(comic, width / 2);
		assertFalse(title.isShown() || seek.isShown());

		// the contents, from the controls' button: a chapter picked turns to its page
		tap(comic, width / 2);
		comic.findViewById(R.id.comic_directory).performClick();
		ListView contents = comic.findViewById(R.id.comic_chapter_list);
		assertEquals(View.VISIBLE, contents.getVisibility());
		assertEquals(2, contents.getAdapter().getCount());
		assertEquals("第2页", contents.getAdapter().getItem(1));
		// the window shows the row's text apart from its ground
		shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		View row = contents.getChildAt(1);
		Bitmap screen = PdfViewActivityTest.screen(comic);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		int ground = screen.getPixel(at[0] + 1, at[1] + 1), text = 0;
		for (int y = at[1]; y < at[1] + row.getHeight(); y++) {
			for (int x = at[0]; x < at[0] + row.getWidth(); x++) {
				text += Math.abs(gray(screen.getPixel(x, y)) - gray(ground)) > 128 ? 1 : 0;
			}
		}
		assertTrue("the row can't be read", text > 20);
		shadowOf(contents).performItemClick(0);
		await(indicator, "1/2");
		showsWholePage(comic, Color.RED);
	}

	private static void tap(ComicActivity comic, int x) {
		long now = SystemClock.uptimeMillis();
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 100, 0));
		comic.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, x, 100, 0));
		// the window lays out what the tap changed; a next tap comes too late to make a double tap
		shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
	}

	/** The window shows the page whole, fitted to it: its far corner too, and most of the window its colour. */
	private static void showsWholePage(ComicActivity comic, int color) {
		Bitmap screen = PdfViewActivityTest.screen(comic);
		int page = 0, corner = 0;
		for (int y = 0; y < screen.getHeight(); y++) {
			for (int x = 0; x < screen.getWidth(); x++) {
				page += screen.getPixel(x, y) == color ? 1 : 0;
				corner += screen.getPixel(x, y) == Color.GREEN ? 1 : 0;
			}
		}
		assertTrue("the page's far corner isn't shown", corner > 0);
		assertTrue("the page doesn't fill the window", page + corner > screen.getWidth() * screen.getHeight() / 2);
	}

	private static int gray(int color) {
		return (Color.red(color) + Color.green(color) + Color.blue(color)) / 3;
	}

	/** Waits for the page that the worker thread decodes to be shown. */
	private static void await(TextView indicator, String page) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 60000; !page.equals(indicator.getText().toString()) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		assertEquals(page, indicator.getText().toString());
	}
}
