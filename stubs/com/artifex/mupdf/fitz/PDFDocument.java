/*
 * Stand-in for the mupdf renderer (see Document): a document opened from a PDF file.
 */
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.pdmodel.PDDocument;

import java.io.File;

public class PDFDocument extends Document {
    PDFDocument(File file, PDDocument document) {
        super(file, document);
    }
}
