package com.tormelin.bookread.chm.contents;

import com.tormelin.bookread.chm.adapter.ChmIndexAdapter;
import com.tormelin.bookread.chm.adapter.ChmListAdapter;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.parser.chm.CHMIndex;
import com.tormelin.changdulib.parser.chm.ChmParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Makes the adapter over a CHM book's index entries; a book whose index can't be read gets an
 * empty one.
 */
public class ChmAdapterFactory {

	private ChmAdapterFactory() {
	}

	public static ChmIndexAdapter create(ChmParser parser) {
		try {
			return new ChmListAdapter(parser.getIndexes());
		} catch (IOException e) {
			Logger.e(e);
			return new ChmListAdapter(new ArrayList<CHMIndex>());
		}
	}
}
