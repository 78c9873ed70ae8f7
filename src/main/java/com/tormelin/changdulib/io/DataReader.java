package com.tormelin.changdulib.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a book file of the NDB kind: its numbers are little-endian, the file is read where
 * seek puts it.
 */
public class DataReader {

	private final RandomAccessFile file;

	private final long length;

	private DataReader(RandomAccessFile file) throws IOException {
		this.file = file;
		this.length = file.length();
	}

	/** The reader of the file at path, or null when it can't be opened. */
	public static DataReader open(String path) {
		try {
			return new DataReader(new RandomAccessFile(path, "r"));
		} catch (IOException e) {
			return null;
		}
	}

	public long length() {
		return length;
	}

	public long getPosition() {
		try {
			return file.getFilePointer();
		} catch (IOException e) {
			return length;
		}
	}

	public long getFilePointer() {
		return getPosition();
	}

	public boolean isEnd() {
		return getPosition() >= length;
	}

	public void seek(long position) throws IOException {
		file.seek(position);
	}

	public void skip(int count) throws IOException {
		file.seek(file.getFilePointer() + count);
	}

	public byte readByte() throws IOException {
		return file.readByte();
	}

	public short readShort() throws IOException {
		return Short.reverseBytes(file.readShort());
	}

	public int readInt() throws IOException {
		return Integer.reverseBytes(file.readInt());
	}

	public int read(byte[] buffer, int offset, int count) throws IOException {
		return file.read(buffer, offset, count);
	}

	public void readFully(byte[] buffer) throws IOException {
		try {
			file.readFully(buffer);
		} catch (EOFException e) {
			throw new IOException("the file ends within a block", e);
		}
	}

	public void close() throws IOException {
		file.close();
	}
}
