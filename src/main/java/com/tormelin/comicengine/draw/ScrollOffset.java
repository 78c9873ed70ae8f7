package com.tormelin.comicengine.draw;

/**
 * A reading position: the chapter and the page in it, both from 0.
 */
public class ScrollOffset {
	public int chapterIndex;
	public int pageIndex;
}
