package com.tormelin.comicengine.model;

/**
 * Fetches a chapter of a book: its entry in the contents and the pictures of its pages. When they
 * have arrived, the chapter holds them (ComicChapter.pageData).
 */
public interface ChapterRequester {
	void request(ComicBook book, int chapterIndex);
}
