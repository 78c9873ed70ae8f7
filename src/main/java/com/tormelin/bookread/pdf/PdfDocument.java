/*
 * The contract a document backend offers: page count and access, password check, outline and
 * closing.
 */
package com.tormelin.bookread.pdf;

public interface PdfDocument {
    int getPageCount();

    PdfPage getPage(int index);

    boolean needsPassword();

    boolean authenticatePassword(String password);

    void close();

    OutlineItem[] getOutline();
}
