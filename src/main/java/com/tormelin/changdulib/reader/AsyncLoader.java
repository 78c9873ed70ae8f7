package com.tormelin.changdulib.reader;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A reader of a book's file with a position in it: the reader's panels read the book from here,
 * block by block (TextFileEntry reads text). The file opens on the first read and closes with
 * close(); it can be read again after.
 */
public class AsyncLoader {

	protected final String path;

	protected final long length;

	protected long position;

	private RandomAccessFile file;

	/** The reader of the file at path, of length bytes (its size when the caller gives 0 or less). */
	public AsyncLoader(String path, long length) {
		this.path = path;
		this.length = length > 0 ? length : new File(path).length();
	}

	public String getPath() {
		return path;
	}

	/** Where the next read begins, in bytes. */
	public long getPosition() {
		return position;
	}

	public void seek(long position) {
		this.position = Math.max(0, Math.min(position, length));
	}

	/** The size of this file in bytes. */
	public long getLength() {
		return length;
	}

	/** The size of the book's text in bytes, which the read progress is measured in. */
	public long getTotalLength() {
		return length;
	}

	/** The size of the book in bytes, as its file lies on the storage. */
	public long getTotalSize() {
		return new File(path).length();
	}

	public boolean isEnd() {
		return position >= length;
	}

	/** Reads up to count bytes at offset into buffer; the number read, -1 at the end. */
	protected synchronized int read(long offset, byte[] buffer, int count) throws IOException {
		if (offset >= length)
			return -1;
		if (file == null)
			file = new RandomAccessFile(path, "r");
		file.seek(offset);
		return file.read(buffer, 0, (int) Math.min(count, length - offset));
	}

	public synchronized void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	/** Closes the file and forgets what was read from it. */
	public void release() {
		close();
	}
}
