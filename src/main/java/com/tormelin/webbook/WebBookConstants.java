/*
 * Holds shared string prefixes, the /cd_book path and a page size of 10.
 */
package com.tormelin.webbook;

public class WebBookConstants {
    /**
     * Each prefix ends with an opening parenthesis.
     */
    public static final String READ_CHAPTER_PREFIX = "cd_bookreadchapter(";
    public static final String SAVE_ALL_PREFIX = "cd_bookallsave(";
    public static final String READ_BOOK_PREFIX = "cd_bookread(";
    public static final String DIR_PREFIX = "cd_bookdir(";
    public static final String BOOK_PATH = "/cd_book";

    public static final int PAGE_SIZE = 10;

}
