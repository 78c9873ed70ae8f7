package com.tormelin.comicengine.model;

/**
 * A chapter as a group of the list: its place, the chapter (null while the contents don't hold it
 * yet) and its pages (empty until they are fetched).
 */
public class ChapterGroup {
	public final int chapterIndex;
	public final ComicChapter chapter;
	public final PageFrames frames;

	ChapterGroup(int chapterIndex, ComicChapter chapter, PageFrames frames) {
		this.chapterIndex = chapterIndex;
		this.chapter = chapter;
		this.frames = frames;
	}
}
