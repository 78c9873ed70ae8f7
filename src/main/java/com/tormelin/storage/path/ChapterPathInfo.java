package com.tormelin.storage.path;

/** A chapter whose files are downloaded: its id, name, place in the book and record. */
public class ChapterPathInfo {

	private final String name;

	public ChapterPathInfo(String id, String name, int index, Object chapter) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
