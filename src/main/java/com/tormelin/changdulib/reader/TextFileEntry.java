package com.tormelin.changdulib.reader;

import com.tormelin.changdulib.chapter.ChapterBuffer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads a text book (TXT) paragraph by paragraph: a paragraph ends with a line break. It tells the
 * file's encoding (GBK, UTF-16 LE or BE, UTF-8) from its first bytes, and where in the file each
 * character of a paragraph lies, so that places in the book are byte offsets.
 */
public class TextFileEntry extends AsyncLoader {

	public static final int CODE_GBK = 0;

	public static final int CODE_UTF16LE = 1;

	public static final int CODE_UTF16BE = 2;

	public static final int CODE_UTF8 = 3;

	/** A paragraph longer than this many bytes is read in parts. */
	private static final int MAX_PARAGRAPH_BYTES = 8 * 1024;

	/** getContent reads about this many bytes at a time. */
	private static final int CONTENT_BYTES = 32 * 1024;

	private static final int SCAN_BYTES = 8 * 1024;

	private final int code;

	private final Charset charset;

	/** Bytes of a code unit: 2 for UTF-16, 1 otherwise. */
	private final int unit;

	private final int bomLength;

	/** Where each paragraph begins; read when first needed. */
	private long[] paragraphStarts;

	public TextFileEntry(String path, long length) {
		super(path, length);
		this.code = getCode(path);
		this.charset = charsetOf(code);
		this.unit = (code == CODE_UTF16LE || code == CODE_UTF16BE) ? 2 : 1;
		this.bomLength = bomLengthOf(path, code);
		this.position = Math.min(bomLength, this.length);
	}

	/** Moves to the byte offset; the byte order mark at the start is never read as text. */
	@Override
	public void seek(long position) {
		super.seek(align(Math.max(position, bomLength)));
	}

	/** The encoding of the file at path: CODE_GBK, CODE_UTF16LE, CODE_UTF16BE or CODE_UTF8. */
	public static int getCode(String path) {
		byte[] head = new byte[4096];
		int n = readHead(path, head);
		if (n >= 2 && (head[0] & 0xff) == 0xFF && (head[1] & 0xff) == 0xFE)
			return CODE_UTF16LE;
		if (n >= 2 && (head[0] & 0xff) == 0xFE && (head[1] & 0xff) == 0xFF)
			return CODE_UTF16BE;
		if (n >= 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF)
			return CODE_UTF8;
		return isUtf8(head, n) ? CODE_UTF8 : CODE_GBK;
	}

	public int getCode() {
		return code;
	}

	private static int readHead(String path, byte[] head) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			int n = 0;
			int r;
			while (n < head.length && (r = in.read(head, n, head.length - n)) > 0)
				n += r;
			return n;
		} catch (IOException e) {
			return 0;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** Whether the bytes are UTF-8 with some characters beyond ASCII; a cut last one is allowed. */
	private static boolean isUtf8(byte[] b, int n) {
		boolean wide = false;
		int i = 0;
		while (i < n) {
			int c = b[i] & 0xff;
			int more = c < 0x80 ? 0 : (c & 0xE0) == 0xC0 ? 1 : (c & 0xF0) == 0xE0 ? 2 : (c & 0xF8) == 0xF0 ? 3 : -1;
			if (more < 0)
				return false;
			for (int k = 1; k <= more; k++) {
				if (i + k >= n)
					return wide;
				if ((b[i + k] & 0xC0) != 0x80)
					return false;
			}
			wide |= more > 0;
			i += more + 1;
		}
		return wide;
	}

	private static Charset charsetOf(int code) {
		switch (code) {
		case CODE_UTF16LE:
			return Charset.forName("UTF-16LE");
		case CODE_UTF16BE:
			return Charset.forName("UTF-16BE");
		case CODE_UTF8:
			return Charset.forName("UTF-8");
		default:
			return Charset.forName("GBK");
		}
	}

	private static int bomLengthOf(String path, int code) {
		byte[] head = new byte[3];
		int n = readHead(path, head);
		if (code == CODE_UTF16LE || code == CODE_UTF16BE)
			return n >= 2 ? 2 : 0;
		if (code == CODE_UTF8 && n == 3 && (head[0] & 0xff) == 0xEF && (head[1] & 0xff) == 0xBB && (head[2] & 0xff) == 0xBF)
			return 3;
		return 0;
	}

	private byte[] readBytes(long start, long end) throws IOException {
		return readInto(start, new byte[(int) Math.max(0, end - start)]);
	}

	private byte[] readInto(long start, byte[] bytes) throws IOException {
		int done = 0;
		byte[] chunk = new byte[Math.min(Math.max(bytes.length, 1), 64 * 1024)];
		while (done < bytes.length) {
			int n = read(start + done, chunk, Math.min(chunk.length, bytes.length - done));
			if (n <= 0)
				break;
			System.arraycopy(chunk, 0, bytes, done, n);
			done += n;
		}
		return done == bytes.length ? bytes : Arrays.copyOf(bytes, done);
	}

	/** Whether the code unit at i of the bytes (read from an aligned offset) is a line feed. */
	private boolean isLineFeed(byte[] b, int i, int n) {
		if (unit == 1)
			return b[i] == '\n';
		if (i + 1 >= n)
			return false;
		return code == CODE_UTF16LE ? (b[i] == '\n' && b[i + 1] == 0) : (b[i] == 0 && b[i + 1] == '\n');
	}

	/** Where the paragraph that begins at start ends: after its line feed, or at the file's end. */
	private long findParagraphEnd(long start) throws IOException {
		byte[] buffer = new byte[SCAN_BYTES];
		long at = start;
		while (at < length) {
			int n = read(at, buffer, buffer.length);
			if (n <= 0)
				break;
			int limit = unit == 2 ? n - (n % 2) : n;
			for (int i = 0; i < limit; i += unit) {
				if (isLineFeed(buffer, i, n))
					return at + i + unit;
			}
			if (limit == 0)
				break;
			at += limit;
		}
		return length;
	}

	/** An end no further than MAX_PARAGRAPH_BYTES from start that falls between two characters. */
	private long capEnd(long start, long end) throws IOException {
		if (end - start <= MAX_PARAGRAPH_BYTES)
			return end;
		byte[] b = readBytes(start, start + MAX_PARAGRAPH_BYTES + 4);
		int i = 0;
		while (i < MAX_PARAGRAPH_BYTES && i < b.length)
			i += charBytes(b, i);
		return start + Math.min(i, b.length);
	}

	/** The bytes of the character that begins at i. */
	private int charBytes(byte[] b, int i) {
		int c = b[i] & 0xff;
		switch (code) {
		case CODE_UTF16LE:
		case CODE_UTF16BE:
			return 2;
		case CODE_UTF8:
			return c < 0x80 ? 1 : (c & 0xE0) == 0xC0 ? 2 : (c & 0xF0) == 0xE0 ? 3 : (c & 0xF8) == 0xF0 ? 4 : 1;
		default:
			return c < 0x81 ? 1 : 2;
		}
	}

	/**
	 * The text of the bytes, with where each of its characters begins (one entry more for the
	 * end); the offsets are null when the characters can't be matched to the bytes.
	 */
	private Object[] decode(byte[] b) {
		String text = new String(b, charset);
		int[] offsets = new int[text.length() + 1];
		int chars = 0;
		int i = 0;
		while (i < b.length && chars < text.length()) {
			int size = Math.min(charBytes(b, i), b.length - i);
			offsets[chars++] = i;
			// a character beyond the BMP is two chars of the text
			if (code == CODE_UTF8 && size == 4 && chars < text.length())
				offsets[chars++] = i;
			if ((code == CODE_UTF16LE || code == CODE_UTF16BE) && Character.isHighSurrogate(text.charAt(chars - 1)) && chars < text.length()) {
				offsets[chars++] = i + 2;
				size = 4;
			}
			i += size;
		}
		offsets[chars] = b.length;
		return new Object[] { text, (chars == text.length() && i >= b.length) ? offsets : null };
	}

	/** Drops the line break at the end of the text. */
	private static String trimBreak(String text) {
		int end = text.length();
		while (end > 0 && (text.charAt(end - 1) == '\n' || text.charAt(end - 1) == '\r'))
			end--;
		return text.substring(0, end);
	}

	/** Reads the paragraph at the position and moves past it; null at the end of the book. */
	public synchronized ChapterBuffer readChapterBuffer() throws IOException {
		if (position >= length)
			return null;
		long start = position;
		long end = capEnd(start, findParagraphEnd(start));
		Object[] decoded = decode(readBytes(start, end));
		String text = (String) decoded[0];
		String trimmed = trimBreak(text);
		int[] offsets = (int[]) decoded[1];
		if (offsets != null && trimmed.length() < text.length())
			offsets = Arrays.copyOf(offsets, trimmed.length() + 1);
		position = end;
		ChapterBuffer buffer = new ChapterBuffer();
		buffer.setOffset(start);
		buffer.setType(ChapterBuffer.TYPE_TEXT);
		buffer.setText(trimmed, offsets);
		return buffer;
	}

	private synchronized long[] getParagraphStarts() throws IOException {
		if (paragraphStarts == null) {
			long[] starts = new long[64];
			int count = 0;
			long at = Math.min(bomLength, length);
			while (at < length) {
				if (count == starts.length)
					starts = Arrays.copyOf(starts, count * 2);
				starts[count++] = at;
				at = capEnd(at, findParagraphEnd(at));
			}
			paragraphStarts = Arrays.copyOf(starts, count);
		}
		return paragraphStarts;
	}

	/** The index of the paragraph that holds the byte at position (0 for the first). */
	public int getIndexAt(long position) {
		try {
			long[] starts = getParagraphStarts();
			int i = Arrays.binarySearch(starts, position);
			return i >= 0 ? i : Math.max(0, -i - 2);
		} catch (IOException e) {
			return 0;
		}
	}

	/** The text between two byte offsets of the book. */
	public String getText(long start, long end) {
		start = align(Math.max(start, bomLength));
		end = Math.min(end, length);
		if (end <= start)
			return "";
		try {
			return new String(readBytes(start, end), charset);
		} catch (IOException e) {
			return "";
		}
	}

	/** The whole paragraphs that the text between two byte offsets lies in. */
	public List<String> getParagraphs(long start, long end) {
		List<String> result = new ArrayList<String>();
		try {
			long[] starts = getParagraphStarts();
			for (int i = getIndexAt(start); i < starts.length && (i == getIndexAt(start) || starts[i] < end); i++) {
				long paragraphEnd = i + 1 < starts.length ? starts[i + 1] : length;
				result.add(trimBreak(new String(readBytes(starts[i], paragraphEnd), charset)));
			}
		} catch (IOException e) {
		}
		return result;
	}

	/** Where the text that getContent gives next begins. */
	public long getLocation() {
		return position;
	}

	/** The next part of the book's text (whole paragraphs, about 32 KB); null at the end. */
	public synchronized String getContent() {
		if (position >= length)
			return null;
		try {
			long start = position;
			long end = start + CONTENT_BYTES >= length ? length : findParagraphEnd(start + CONTENT_BYTES - unit);
			// a book without line breaks is read in parts of the same size
			if (end - start > 4 * CONTENT_BYTES)
				end = alignToChar(start, start + CONTENT_BYTES);
			position = end;
			return new String(readBytes(start, end), charset);
		} catch (IOException e) {
			return null;
		}
	}

	/** A code unit's boundary at or before offset. */
	private long align(long offset) {
		return unit == 2 ? offset - ((offset - bomLength) % 2) : offset;
	}

	/** The last character boundary at or before end, walking the characters from start. */
	private long alignToChar(long start, long end) throws IOException {
		byte[] b = readBytes(start, end);
		int i = 0;
		while (i < b.length) {
			int size = charBytes(b, i);
			if (i + size > b.length)
				break;
			i += size;
		}
		return start + i;
	}
}
