package com.tormelin.changdulib.parser.umd;

/**
 * Where a data block of a UMD file lies: its offset in the file and its length in bytes.
 */
public class UmdChunkEntry {

	private long offset;

	private int length;

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}
}
