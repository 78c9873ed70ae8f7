package com.tormelin.changdulib.parser.ndb.bean;

import com.tormelin.changdulib.io.DataReader;
import com.tormelin.changdulib.io.TextCodec;

import java.io.IOException;

/**
 * A note of an NDB book with notes: a short that gives its text's length in bytes, then the text.
 * A length of 0 ends the list of notes.
 */
public class Annotation {

	private byte[] data;

	private String text;

	/** Reads the next note; false at the end of the list. */
	public boolean read(DataReader reader, int key, boolean deep) throws IOException {
		int length = reader.readShort() & 0xffff;
		if (length == 0)
			return false;
		data = new byte[length];
		reader.readFully(data);
		return true;
	}

	/** Makes the note's text from what read() read. */
	public void complete() {
		text = TextCodec.decode(data);
		data = null;
	}
}
