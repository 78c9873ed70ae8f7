package com.tormelin.bookread.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.browser.iconifiedText.IconifiedText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.Deflater;

/**
 * A UMD book: opened from the file browser it goes through its contents screen to the reader;
 * the contents screen lists its chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class UMDContentsTest {
	static final String[] TITLES = { "第一回 雨夜", "第二回 晴空" };
	static final String[] CHAPTERS = { "雨下了一整夜，屋檐滴水不停。", "天亮了，云散开，露出蓝天，鸟在树上叫。" };

	/** A text UMD: title, chapter count, the zlib packed UTF-16LE text, chapter offsets and titles. */
	static File writeUmd(String name) throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		int[] offsets = new int[CHAPTERS.length];
		for (int i = 0; i < CHAPTERS.length; i++) {
			offsets[i] = text.size();
			text.write((CHAPTERS[i] + "\u2029").getBytes("UTF-16LE"));
		}
		ByteArrayOutputStream umd = new ByteArrayOutputStream();
		umd.write(new byte[] { (byte) 0x89, (byte) 0x9B, (byte) 0x9A, (byte) 0xDE });
		block(umd, 1, new byte[] { 1, 0, 1 });
		block(umd, 3, "雨天".getBytes("UTF-16LE"));
		block(umd, 11, le(CHAPTERS.length));
		block(umd, 10, le(text.size()));
		Deflater deflater = new Deflater();
		deflater.setInput(text.toByteArray());
		deflater.finish();
		byte[] packed = new byte[text.size() + 64];
		data(umd, 0x3000, java.util.Arrays.copyOf(packed, deflater.deflate(packed)));
		block(umd, 131, le(0x2000));
		ByteArrayOutputStream table = new ByteArrayOutputStream();
		for (int offset : offsets) {
			table.write(le(offset));
		}
		data(umd, 0x2000, table.toByteArray());
		block(umd, 132, le(0x2001));
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String title : TITLES) {
			byte[] b = title.getBytes("UTF-16LE");
			titles.write(b.length);
			titles.write(b);
		}
		data(umd, 0x2001, titles.toByteArray());
		return TextViewerActivityTest.writeBook(name, umd.toByteArray());
	}

	private static void block(ByteArrayOutputStream out, int tag, byte[] payload) throws Exception {
		out.write('#');
		out.write(tag & 0xff);
		out.write(tag >> 8);
		out.write(0);
		out.write(payload.length + 5);
		out.write(payload);
	}

	private static void data(ByteArrayOutputStream out, int id, byte[] payload) throws Exception {
		out.write('$');
		out.write(le(id));
		out.write(le(payload.length + 9));
		out.write(payload);
	}

	private static byte[] le(int v) {
		return new byte[] { (byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24) };
	}

	@Test
	public void fromTheFileBrowserTheReaderShowsTheFirstChapter() throws Exception {
		File book = writeUmd("rain.umd");
		Intent contents = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(UMDContents.class.getName(), contents.getComponent().getClassName());
		UMDContents screen = Robolectric.buildActivity(UMDContents.class, contents).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		String page = TextViewerActivityTest.shownPage(read);
		assertTrue(page, page.startsWith(CHAPTERS[0]));
	}

	@Test
	public void contentsListTheChapters() throws Exception {
		File book = writeUmd("list.umd");
		Intent intent = new Intent().putExtra("absolutePath", book.getAbsolutePath()).putExtra("filepath", book.getAbsolutePath());
		UMDContents screen = Robolectric.buildActivity(UMDContents.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = findList(screen.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(TITLES[1], ((IconifiedText) list.getAdapter().getItem(1)).getText());
	}

	/** A chapter picked in the contents opens the reader at its first character; back in the contents it is the one being read. */
	@Test
	public void pickedChapterOpensAtItsFirstCharacter() throws Exception {
		File book = writeUmd("jump.umd");
		Intent intent = new Intent().putExtra("absolutePath", book.getAbsolutePath());
		UMDContents screen = Robolectric.buildActivity(UMDContents.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(findList(screen.getWindow().getDecorView())).performItemClick(1);
		TextViewerActivity reader = TextViewerActivityTest.start(shadowOf(screen).getNextStartedActivity());
		String page = TextViewerActivityTest.shownText(reader);
		assertTrue(page, page.startsWith(CHAPTERS[1]));
		// the reader's contents button opens the contents at the chapter that is being read
		TextViewerActivityTest.tapMiddle(reader);
		reader.findViewById(com.tormelin.R.id.txt_content).performClick();
		UMDContents contents = Robolectric.buildActivity(UMDContents.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = findList(contents.getWindow().getDecorView());
		assertTrue(list.getAdapter().getView(1, null, list).isSelected());
	}

	public static ListView findList(View view) {
		if (view instanceof ListView && view.isShown()) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView list = findList(((ViewGroup) view).getChildAt(i));
			if (list != null) {
				return list;
			}
		}
		return null;
	}
}
