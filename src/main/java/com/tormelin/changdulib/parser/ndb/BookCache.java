package com.tormelin.changdulib.parser.ndb;

import java.util.LinkedHashSet;
import java.util.Set;

/** The NDB books that were opened and read since the open book was last reset. */
class BookCache {

	private static final Set<String> paths = new LinkedHashSet<String>();

	static synchronized void add(String path) {
		paths.add(path);
	}

	static synchronized void clear() {
		paths.clear();
	}
}
