package com.tormelin.changdulib.parser.ndb.bean;

import com.tormelin.changdulib.io.DataReader;
import com.tormelin.changdulib.io.TextCodec;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The contents block of an NDB book: at offset, length bytes of entries, each a short that gives
 * the length of its title, a short page number and the title.
 */
public class Catalogue {

	private final long offset;

	private final int length;

	private final List<String> titles = new ArrayList<String>();

	private final List<Integer> pages = new ArrayList<Integer>();

	public Catalogue(long offset, int length) {
		this.offset = offset;
		this.length = length;
	}

	public void parse(DataReader reader, int key, boolean deep) throws IOException {
		titles.clear();
		pages.clear();
		reader.seek(offset);
		long end = offset + length;
		while (reader.getPosition() + 4 <= end) {
			int size = reader.readShort() & 0xffff;
			pages.add(Integer.valueOf(reader.readShort()));
			byte[] title = new byte[size];
			reader.readFully(title);
			titles.add(TextCodec.decode(title));
		}
	}

	public List<String> getTitles() {
		return titles;
	}

	/** The page that each entry leads to, in the order in which the book shows its pages. */
	public List<Integer> getPages() {
		return pages;
	}
}
