package com.tormelin.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.TextViewerActivityTest;
import com.tormelin.bookread.umd.UMDContentsTest;
import com.tormelin.browser.iconifiedText.IconifiedText;
import com.tormelin.changdulib.parser.ndb.NdbFileInfo;
import com.tormelin.changdulib.parser.ndb.PageBook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * An NDB magazine: the file browser hands it to the dispatch screen, which opens the magazine
 * screen, which opens the reader at the start; without the browser the magazine screen lists the
 * chapters.
 */
@RunWith(RobolectricTestRunner.class)
public class NdbType1ActivityTest {
	static final String FIRST = "卷首语\u2029春天来了。\u2029";

	/** A magazine: title, chapter offsets, chapter titles and the zlib packed UTF-16LE text. */
	static File writeMagazine(String name) throws Exception {
		String text = FIRST + "编后记\u2029下期再见。\u2029";
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		byte[] packed = new byte[text.length() * 2 + 64];
		packed = Arrays.copyOf(packed, deflater.deflate(packed));
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		String[] names = { "卷首语", "编后记" };
		for (int i = 0; i < names.length; i++) {
			byte[] title = names[i].getBytes(StandardCharsets.UTF_16LE);
			titles.write(ByteBuffer.allocate(8 + title.length).order(ByteOrder.LITTLE_ENDIAN)
					.putShort((short) title.length).putShort((short) i).put(title).putInt(0).array());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(ints(NdbFileInfo.MAGIC, 0, 1));
		record(out, 2, 0, "春之刊".getBytes(StandardCharsets.UTF_16LE));
		record(out, 0x83, 0, ints(0, FIRST.length() * 2));
		record(out, 0x84, 0, titles.toByteArray());
		record(out, 0x84, 1, packed);
		PageBook.release();
		return TextViewerActivityTest.writeBook(name, out.toByteArray());
	}

	private static void record(ByteArrayOutputStream out, int id, int key, byte[] body) throws Exception {
		out.write(ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN).put((byte) '#').putShort((short) id)
				.putShort((short) key).putInt(body.length).putInt(0).array());
		out.write(body);
	}

	private static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values) {
			b.putInt(v);
		}
		return b.array();
	}

	@Test
	public void fromTheFileBrowserTheReaderShowsTheMagazine() throws Exception {
		File book = writeMagazine("spring.ndb");
		Intent dispatch = TextViewerActivityTest.openFromBrowser(book);
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		MagazineDispatchActivity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent magazine = shadowOf(dispatcher).getNextStartedActivity();
		assertEquals(NdbType1Activity.class.getName(), magazine.getComponent().getClassName());
		NdbType1Activity screen = Robolectric.buildActivity(NdbType1Activity.class, magazine).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		String page = TextViewerActivityTest.shownPage(read);
		assertTrue(page, page.startsWith("卷首语\n春天来了。"));
	}

	@Test
	public void magazineListsItsChapters() throws Exception {
		File book = writeMagazine("list.ndb");
		Intent intent = new Intent().putExtra("ndbtype1filepath", book.getAbsolutePath());
		NdbType1Activity screen = Robolectric.buildActivity(NdbType1Activity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = UMDContentsTest.findList(screen.getWindow().getDecorView());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("编后记", ((IconifiedText) list.getAdapter().getItem(1)).getText());
	}
}
