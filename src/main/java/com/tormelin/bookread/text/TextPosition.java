/*
 * Plain value holder for a text location: an int index and two long offsets, offset and
 * actualOffset, with accessors and a toString for logging.
 */
package com.tormelin.bookread.text;

public class TextPosition
{
	private long offset;
	private long actualOffset;
	private int index;
	
	public long getOffset()
	{
		return offset;
	}

	public void setOffset(long offset)
	{
		this.offset = offset;
	}

	public int getIndex()
	{
		return index;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

    public long getActualOffset() {
        return actualOffset;
    }

    public void setActualOffset(long actualOffset) {
        this.actualOffset = actualOffset;
    }

    @Override
	public String toString()
	{
		return "index: " + index + ", offset: " + offset + ", actualOffset: " + actualOffset;
	}
}
