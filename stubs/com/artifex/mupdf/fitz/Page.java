/*
 * Stand-in for the mupdf renderer (see Document): one page, known only by its size.
 */
package com.artifex.mupdf.fitz;

public class Page {
    private final Rect bounds;

    Page(Rect bounds) {
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * No page content is read, so a page has no links and a search has no hits.
     */
    public Link[] getLinks() {
        return new Link[0];
    }

    public Quad[] search(String needle) {
        return new Quad[0];
    }

    public void destroy() {
    }
}
