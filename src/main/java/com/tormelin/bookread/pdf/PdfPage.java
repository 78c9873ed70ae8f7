/*
 * The contract for one page: size, drawing onto a canvas, text search, links, and releasing native
 * resources.
 */
package com.tormelin.bookread.pdf;

import android.graphics.Canvas;

public interface PdfPage {
    int getIndex();

    int getWidth();

    int getHeight();

    void drawPage(Canvas canvas);

    void search(String text);

    LinkInfo[] getLinks();

    int countLinks(float x, float y);

    void destroy();
}
