package com.tormelin.bookread.text.readfile;

/**
 * Supplies the chapter info of the current book.
 */
public interface ChapterInfoProvider{

    /**
     * Returns the book chapter info.
     */
    public BookChapterInfo getChapterInfo();
}
