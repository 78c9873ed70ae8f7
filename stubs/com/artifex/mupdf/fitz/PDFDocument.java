/*
 * Stand-in for the mupdf renderer (see Document): a document opened from a PDF file.
 */
package com.artifex.mupdf.fitz;

public class PDFDocument extends Document {
    PDFDocument(int pageCount, Rect pageBounds) {
        super(pageCount, pageBounds);
    }
}
