/*
 * Stand-in for the mupdf renderer (see Document): one page, drawn by PDFBox.
 */
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.rendering.ImageType;

import java.awt.image.BufferedImage;
import java.io.IOException;

public class Page {
    private final Document document;
    private final int number;
    private final Rect bounds;

    Page(Document document, int number, Rect bounds) {
        this.document = document;
        this.number = number;
        this.bounds = bounds;
    }

    public Rect getBounds() {
        return bounds;
    }

    /**
     * The page drawn at scale pixels a point, opaque as mupdf draws it: white paper with its text
     * (what AndroidDrawDevice hands on to).
     */
    public BufferedImage render(float scale) throws IOException {
        synchronized (document) {
            return document.renderer.renderImage(number, scale, ImageType.RGB);
        }
    }

    /**
     * No links or text are read from the page, so a page has no links and a search has no hits.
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
