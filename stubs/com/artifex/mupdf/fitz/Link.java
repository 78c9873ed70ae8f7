/*
 * Stand-in for the mupdf renderer (see Document): a link area on a page, to a page or a URI.
 */
package com.artifex.mupdf.fitz;

public class Link {
    public Rect bounds;
    public int page;
    public String uri;
}
