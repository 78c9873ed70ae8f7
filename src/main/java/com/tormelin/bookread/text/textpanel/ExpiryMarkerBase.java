/*
 * Contract for markers that save an expiry duration and later report whether it is still fresh.
 */
package com.tormelin.bookread.text.textpanel;

public abstract class ExpiryMarkerBase {
    protected final static String separator = "_";
    protected static final long EXPIRY_MS = 259200000;//(1000*60*60) * 72 hours

    public abstract void saveExpiry(String bookId, int chapterID, long expiryMS);

    public abstract boolean isFresh(String bookId, int chapterID);

}
