package com.tormelin.changdulib.parser.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tormelin.changdulib.parser.ndb.bean.MagazineInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;

/**
 * An NDB magazine (book type 1) opened as the magazine screen opens it: chapters, their offsets, cover
 * and text. A book with notes (type 2) gives its notes and, from its text block, its pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PageBookTest {

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	private void record(int id, int key, byte[] body) {
		ByteBuffer head = ByteBuffer.allocate(13).order(ByteOrder.LITTLE_ENDIAN);
		head.put((byte) '#').putShort((short) id).putShort((short) key).putInt(body.length).putInt(0);
		out.write(head.array(), 0, 13);
		out.write(body, 0, body.length);
	}

	private static byte[] ints(int... values) {
		ByteBuffer b = ByteBuffer.allocate(values.length * 4).order(ByteOrder.LITTLE_ENDIAN);
		for (int v : values)
			b.putInt(v);
		return b.array();
	}

	private static byte[] title(int index, String text) {
		byte[] name = text.getBytes(StandardCharsets.UTF_16LE);
		ByteBuffer b = ByteBuffer.allocate(8 + name.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putShort((short) name.length).putShort((short) index).put(name).putInt(0);
		return b.array();
	}

	@Test
	public void magazineGivesItsChaptersCoverAndText() throws Exception {
		String first = "卷首语\u2029春天来了。\u2029";
		StringBuilder second = new StringBuilder("Notes\u2029");
		for (int i = 0; i < 300; i++)
			second.append("Spring came early this year. ");
		String text = first + second;
		byte[] packed = new byte[text.length() * 2 + 64];
		Deflater deflater = new Deflater();
		deflater.setInput(text.getBytes(StandardCharsets.UTF_16LE));
		deflater.finish();
		int n = deflater.deflate(packed);
		byte[] cover = { (byte) 0xFF, (byte) 0xD8, 7, 7, (byte) 0xFF, (byte) 0xD9 };

		out.write(ints(NdbFileInfo.MAGIC, 0, 1), 0, 12);
		record(2, 0, "春之刊".getBytes(StandardCharsets.UTF_16LE));
		record(0x83, 0, ints(0, first.length() * 2));
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		titles.write(title(0, "卷首语"));
		titles.write(title(1, "Notes"));
		record(0x84, 0, titles.toByteArray());
		record(0x84, 1, java.util.Arrays.copyOf(packed, n));
		record(0x82, 0, cover);
		File book = new File(StoragePaths.getAbsolutePath("/books/spring.ndb"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), out.toByteArray());

		assertTrue(new NdbFileInfo(book.getAbsolutePath()).isMagazine());
		PageBook.release();
		PageBook magazine = PageBook.open(book.getAbsolutePath());
		assertTrue(magazine.isValid());
		MagazineInfo info = magazine.getMagazineInfo();
		assertEquals(2, info.getChapters().size());
		assertEquals("Notes", info.getChapters().get(1).getTitle());
		// offsets past the first count the byte order mark of the text file
		assertArrayEquals(new int[] { 0, first.length() * 2 + 2 }, info.getChapterOffsets());

		byte[] written = Files.readAllBytes(new File(StoragePaths.getAbsolutePath("/temp/spring.txt")).toPath());
		assertEquals(text.replace('\u2029', '\n'), new String(written, 2, written.length - 2, StandardCharsets.UTF_16LE));
		assertArrayEquals(cover, Files.readAllBytes(new File(StoragePaths.getAbsolutePath("/covers/spring.jpg")).toPath()));
	}

	@Test
	public void magazineChaptersWithABodyKeepTheirTitles() throws Exception {
		ByteArrayOutputStream titles = new ByteArrayOutputStream();
		for (String name : new String[] { "卷首语", "Notes" }) {
			byte[] entry = title(0, name);
			titles.write(entry, 0, entry.length - 4);
			titles.write(ints(4));
			titles.write(ints(7));
		}
		out.write(ints(NdbFileInfo.MAGIC, 0, 1), 0, 12);
		record(2, 0, "夏之刊".getBytes(StandardCharsets.UTF_16LE));
		record(0x84, 0, titles.toByteArray());
		record(0x82, 0, new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9 });
		File book = new File(StoragePaths.getAbsolutePath("/books/summer.ndb"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), out.toByteArray());

		PageBook.release();
		MagazineInfo info = PageBook.open(book.getAbsolutePath()).getMagazineInfo();
		assertEquals(2, info.getChapters().size());
		assertEquals("Notes", info.getChapters().get(1).getTitle());
	}

	@Test
	public void bookWithNotesGivesItsPages() throws Exception {
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int i = 0; i < 2; i++) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			Bitmap.createBitmap(3 + i, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
			byte[] entry = title(0, "图" + (i + 1));
			text.write(entry, 0, entry.length - 4);
			text.write(ints(png.size()));
			text.write(png.toByteArray());
		}
		ByteBuffer notes = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN);
		notes.putShort((short) 2).put("注".getBytes(StandardCharsets.UTF_16LE)).putShort((short) 0).putShort((short) 0);
		out.write(ints(NdbFileInfo.MAGIC, 0, 2), 0, 12);
		record(0x84, 0, text.toByteArray());
		record(10, 0, notes.array());
		File book = new File(StoragePaths.getAbsolutePath("/books/notes.ndb"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), out.toByteArray());

		PageBook.release();
		PageBook pages = PageBook.open(book.getAbsolutePath());
		assertEquals(1, pages.getNoteCount());
		assertEquals(2, pages.getPageCount());
		assertEquals("图2[2/2]", pages.getPageTitle(1));
		Drawable second = pages.getLayer(1).getThumbnail(pages.getReader(), 0, 0);
		assertEquals(4, second.getIntrinsicWidth());
	}
}
