package com.tormelin.changdulib.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.changdulib.chapter.ChapterBuffer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Arrays;

/** The TXT engine: a book's encoding, its paragraphs with their byte offsets, and its text in blocks for the search. */
public class TextFileEntryTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File book(byte[] head, String text, String charset) throws Exception {
		byte[] body = text.getBytes(Charset.forName(charset));
		byte[] all = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, all, head.length, body.length);
		File file = folder.newFile();
		Files.write(file.toPath(), all);
		return file;
	}

	@Test
	public void encodingIsToldFromTheFirstBytes() throws Exception {
		String text = "第一章 雨夜\n天色渐晚。\n";
		assertEquals(TextFileEntry.CODE_GBK, TextFileEntry.getCode(book(new byte[0], text, "GBK").getPath()));
		assertEquals(TextFileEntry.CODE_UTF8, TextFileEntry.getCode(book(new byte[0], text, "UTF-8").getPath()));
		assertEquals(TextFileEntry.CODE_UTF8, TextFileEntry.getCode(book(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, text, "UTF-8").getPath()));
		assertEquals(TextFileEntry.CODE_UTF16LE, TextFileEntry.getCode(book(new byte[] { (byte) 0xFF, (byte) 0xFE }, text, "UTF-16LE").getPath()));
		assertEquals(TextFileEntry.CODE_UTF16BE, TextFileEntry.getCode(book(new byte[] { (byte) 0xFE, (byte) 0xFF }, text, "UTF-16BE").getPath()));
		// a UTF-8 character cut by the end of the bytes looked at is still UTF-8
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 1365; i++)
			longText.append('字');
		assertEquals(TextFileEntry.CODE_UTF8, TextFileEntry.getCode(book(new byte[] { 'a' }, longText.toString(), "UTF-8").getPath()));
	}

	@Test
	public void paragraphsCarryTheByteOffsetOfEachCharacter() throws Exception {
		File gbk = book(new byte[0], "ab第一\r\n\r\n再见\n", "GBK");
		TextFileEntry entry = new TextFileEntry(gbk.getPath(), gbk.length());
		ChapterBuffer first = entry.readChapterBuffer();
		assertEquals("ab第一", first.getText());
		assertEquals(0, first.getOffset(0));
		assertEquals(2, first.getOffset(2));
		assertEquals(4, first.getOffset(3));
		assertEquals("", entry.readChapterBuffer().getText());
		ChapterBuffer third = entry.readChapterBuffer();
		assertEquals("再见", third.getText());
		assertEquals(10, third.getOffset(0));
		assertEquals(12, third.getOffset(1));
		assertNull(entry.readChapterBuffer());

		// UTF-16: the byte order mark is skipped, and a seek lands on a character's start
		File utf16 = book(new byte[] { (byte) 0xFF, (byte) 0xFE }, "甲乙\n丙丁😀戊\n", "UTF-16LE");
		entry = new TextFileEntry(utf16.getPath(), utf16.length());
		assertEquals(2, entry.readChapterBuffer().getOffset(0));
		ChapterBuffer second = entry.readChapterBuffer();
		assertEquals("丙丁😀戊", second.getText());
		assertEquals(8, second.getOffset(0));
		assertEquals(16, second.getOffset(4));
		entry.seek(11);
		assertEquals(10, entry.getPosition());
		assertEquals("丁😀戊", entry.readChapterBuffer().getText());

		File utf8 = book(new byte[] { (byte) 0xEF, (byte) 0xBB, (byte) 0xBF }, "é😀z\n", "UTF-8");
		entry = new TextFileEntry(utf8.getPath(), utf8.length());
		ChapterBuffer line = entry.readChapterBuffer();
		assertEquals(3, line.getOffset(0));
		assertEquals(5, line.getOffset(1));
		assertEquals(9, line.getOffset(3));
	}

	@Test
	public void textAndParagraphsBetweenOffsets() throws Exception {
		File file = book(new byte[0], "第一段。\n第二段落。\n第三段。\n", "GBK");
		TextFileEntry entry = new TextFileEntry(file.getPath(), file.length());
		// "第一段。\n" is 9 bytes, "第二段落。\n" 11
		assertEquals(1, entry.getIndexAt(12));
		assertEquals("二段", entry.getText(11, 15));
		assertEquals(Arrays.asList("第二段落。", "第三段。"), entry.getParagraphs(11, 22));
		assertEquals(Arrays.asList("第一段。"), entry.getParagraphs(0, 4));
	}

	@Test
	public void contentBlocksEndAtParagraphsAndCoverTheBook() throws Exception {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 3000; i++)
			text.append("第").append(i).append("段，雨还在下。\n");
		File file = book(new byte[] { (byte) 0xFF, (byte) 0xFE }, text.toString(), "UTF-16LE");
		TextFileEntry entry = new TextFileEntry(file.getPath(), file.length());
		StringBuilder read = new StringBuilder();
		long location = entry.getLocation();
		assertEquals(2, location);
		String block;
		int blocks = 0;
		while ((block = entry.getContent()) != null) {
			assertEquals('\n', block.charAt(block.length() - 1));
			assertEquals(block, entry.getText(location, entry.getLocation()));
			location = entry.getLocation();
			read.append(block);
			blocks++;
		}
		assertEquals(text.toString(), read.toString());
		assertEquals(true, blocks > 1);
	}
}
