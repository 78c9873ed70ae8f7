package com.tormelin.changdulib.parser.umd;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormelin.changdulib.util.storage.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.Deflater;

/**
 * UMD books written in the block layout that UmdParser reads, opened as the UMD screen opens them
 * (CoverExtractor, then UmdTypeDetector), and as the comic reader reads a page.
 */
@RunWith(RobolectricTestRunner.class)
public class UmdParserTest {

	private static final byte[] COVER = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };

	@Test
	public void textBookGivesItsChaptersCoverAndText() throws Exception {
		String first = "第一章 开始\u2029天色渐晚，他推开了门。\u2029";
		// a long run of plain text, which deflate packs far tighter than four to one
		StringBuilder second = new StringBuilder("Chapter two\u2029");
		for (int i = 0; i < 400; i++)
			second.append("The rain kept falling on the old roof. ");
		int secondStart = first.length() * 2;

		Umd umd = new Umd();
		umd.meta(1, 0, new byte[] { 1, 0, 0 });
		umd.meta(2, 0, utf16("某作者"));
		umd.meta(3, 0, utf16("雨夜"));
		umd.meta(11, 0, le(2));
		umd.meta(131, 1, le(501));
		umd.data(501, concat(le(0), le(secondStart)));
		umd.meta(132, 1, le(502));
		umd.data(502, concat(titleEntry("第一章"), titleEntry("Chapter two")));
		umd.data(900, deflate(utf16(first)));
		umd.meta(10, 0, le(7));
		umd.data(901, deflate(utf16(second.toString())));
		umd.meta(130, 1, concat(new byte[] { 1 }, le(503)));
		umd.data(503, COVER);
		File book = umd.write("雨夜.umd");

		CoverExtractor extractor = new CoverExtractor(book.getAbsolutePath());
		assertEquals(UmdTypeDetector.TYPE_TEXT, extractor.extractCover());

		UmdParser parser = new UmdParser();
		assertEquals(UmdTypeDetector.TYPE_TEXT, UmdTypeDetector.detectType(book.getAbsolutePath(), parser));
		assertEquals("雨夜", parser.getTitle());
		assertEquals("某作者", parser.getAuthor());
		assertEquals(2, parser.getChapters().size());
		assertEquals("第一章", parser.getChapters().get(0).getTitle());
		assertEquals("Chapter two", parser.getChapters().get(1).getTitle());

		assertArrayEquals(COVER, Files.readAllBytes(new File(StoragePaths.getRootPath() + "/covers/雨夜.jpg").toPath()));
		byte[] text = Files.readAllBytes(new File(StoragePaths.getAbsolutePath("/temp/雨夜.txt")).toPath());
		assertEquals((byte) 0xFF, text[0]);
		assertEquals((byte) 0xFE, text[1]);
		String expected = (first + second).replace('\u2029', '\n');
		assertEquals(expected, new String(text, 2, text.length - 2, StandardCharsets.UTF_16LE));
		// a chapter's location is its place in the exported text, byte order mark included
		int at = (int) parser.getChapterLocation(1);
		assertTrue(new String(text, at, text.length - at, StandardCharsets.UTF_16LE).startsWith("Chapter two\n"));
	}

	@Test
	public void cartoonBookGivesItsPages() throws Exception {
		Umd umd = new Umd();
		umd.meta(1, 0, new byte[] { 2, 0, 0 });
		umd.meta(3, 0, utf16("画册"));
		umd.meta(14, 0, new byte[] { 1 });
		umd.data(601, new byte[] { 10, 11, 12 });
		umd.data(602, new byte[] { 20, 21 });
		umd.meta(12, 1, le(1000));
		File book = umd.write("画册.umd");

		UmdParser parser = new UmdParser();
		assertEquals(UmdTypeDetector.TYPE_CARTOON, UmdTypeDetector.detectType(book.getAbsolutePath(), parser));
		assertEquals("画册", parser.getTitle());
		File page = new File(book.getParentFile(), "page2");
		assertTrue(parser.exportPage(page.getAbsolutePath(), 1));
		assertArrayEquals(new byte[] { 20, 21 }, Files.readAllBytes(new File(page.getAbsolutePath() + ".jpg").toPath()));
		assertFalse(UmdTypeDetector.exportContent(book.getAbsolutePath(), parser));
	}

	@Test
	public void otherFileIsNoUmd() throws Exception {
		File file = new File(StoragePaths.getAbsolutePath("/books/plain.umd"));
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "not a umd book".getBytes(StandardCharsets.US_ASCII));
		assertEquals(UmdTypeDetector.TYPE_INVALID, UmdTypeDetector.detectType(file.getAbsolutePath(), new UmdParser()));
	}

	/** A UMD file: the magic number, then '#' blocks (tag, flag, length) and '$' blocks (id, length). */
	private static class Umd {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Umd() {
			out.write(0x89);
			out.write(0x9B);
			out.write(0x9A);
			out.write(0xDE);
		}

		void meta(int tag, int flag, byte[] body) {
			out.write('#');
			out.write(tag & 0xFF);
			out.write(tag >> 8);
			out.write(flag);
			out.write(body.length + 5);
			out.write(body, 0, body.length);
		}

		void data(int id, byte[] body) {
			out.write('$');
			out.write(le(id), 0, 4);
			out.write(le(body.length + 9), 0, 4);
			out.write(body, 0, body.length);
		}

		File write(String name) throws IOException {
			File file = new File(StoragePaths.getAbsolutePath("/books/" + name));
			file.getParentFile().mkdirs();
			FileOutputStream stream = new FileOutputStream(file);
			stream.write(out.toByteArray());
			stream.close();
			return file;
		}
	}

	private static byte[] le(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	private static byte[] utf16(String text) {
		return text.getBytes(StandardCharsets.UTF_16LE);
	}

	private static byte[] titleEntry(String title) {
		return concat(new byte[] { (byte) utf16(title).length }, utf16(title));
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] all = new byte[a.length + b.length];
		System.arraycopy(a, 0, all, 0, a.length);
		System.arraycopy(b, 0, all, a.length, b.length);
		return all;
	}

	private static byte[] deflate(byte[] data) {
		Deflater deflater = new Deflater();
		deflater.setInput(data);
		deflater.finish();
		byte[] buffer = new byte[data.length + 64];
		int n = deflater.deflate(buffer);
		deflater.end();
		byte[] packed = new byte[n];
		System.arraycopy(buffer, 0, packed, 0, n);
		return packed;
	}
}
