package com.tormelin.changdulib.parser.umd;

import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a UMD file. Its numbers are little-endian, but for the magic number at its start, which
 * readUnsignedShort reads in the order of the file's bytes. The markers '#' (a function block)
 * and '$' (a data block) separate its blocks.
 */
public class UmdReader {

	/** seek from the start of the file. */
	public static final int SEEK_SET = 0;

	/** seek from the current position. */
	public static final int SEEK_CUR = 1;

	private RandomAccessFile file;

	/** Opens the file for reading; false when it can't be. */
	public boolean open(String path) {
		close();
		try {
			file = new RandomAccessFile(path, "r");
			return true;
		} catch (IOException e) {
			file = null;
			return false;
		}
	}

	/** Closes the file; nothing happens when it is closed already. */
	public void close() {
		if (file != null) {
			try {
				file.close();
			} catch (IOException e) {
			}
			file = null;
		}
	}

	public long getPosition() throws IOException {
		return file.getFilePointer();
	}

	public void seek(long offset, int whence) throws IOException {
		file.seek(whence == SEEK_CUR ? file.getFilePointer() + offset : offset);
	}

	public byte readByte() throws IOException {
		return file.readByte();
	}

	/** Two bytes in the order of the file (the magic number). */
	public int readUnsignedShort() throws IOException {
		return file.readUnsignedShort();
	}

	public short readShort() throws IOException {
		int b0 = file.read();
		int b1 = file.read();
		if ((b0 | b1) < 0)
			throw new EOFException();
		return (short) (b0 | (b1 << 8));
	}

	public int readInt() throws IOException {
		int b0 = file.read();
		int b1 = file.read();
		int b2 = file.read();
		int b3 = file.read();
		if ((b0 | b1 | b2 | b3) < 0)
			throw new EOFException();
		return b0 | (b1 << 8) | (b2 << 16) | (b3 << 24);
	}

	/** Reads the block marker that comes next. */
	public byte readMarker() throws IOException {
		return file.readByte();
	}

	/** The block marker that comes next, which stays unread; 0 at the end of the file. */
	public byte peekMarker() throws IOException {
		long position = file.getFilePointer();
		int b = file.read();
		file.seek(position);
		return b < 0 ? 0 : (byte) b;
	}

	public void readBytes(int length, byte[] buffer) throws IOException {
		file.readFully(buffer, 0, length);
	}

	/** Text of length bytes in UTF-16LE. */
	public String readString(int length) throws IOException {
		if (length <= 0)
			return "";
		byte[] buffer = new byte[length];
		file.readFully(buffer);
		return new String(buffer, "UTF-16LE");
	}

	/** Copies the next length bytes to a new file at path. */
	public void copyToFile(String path, int length) throws IOException {
		FileOutputStream out = new FileOutputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int left = length;
			while (left > 0) {
				int n = file.read(buffer, 0, Math.min(buffer.length, left));
				if (n < 0)
					break;
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			out.close();
		}
	}
}
