/*
 * Stand-in for the mupdf renderer, which no registry serves and whose native library is not
 * shipped: it hands on to Apache PDFBox, which opens the file (with its password), gives the page
 * count, the page sizes, the outline and draws the pages (see Page and AndroidDrawDevice). It finds
 * no links and no search hits. Only the members that the app calls.
 */
package com.artifex.mupdf.fitz;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineNode;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Document {
    private final File file;
    PDDocument document;
    PDFRenderer renderer;

    Document(File file, PDDocument document) {
        this.file = file;
        setDocument(document);
    }

    private void setDocument(PDDocument document) {
        this.document = document;
        this.renderer = document == null ? null : new PDFRenderer(document);
    }

    /**
     * A file that does not start with "%PDF" opens as a plain Document with no pages; a PDF that
     * asks for a password opens locked (needsPassword); one that can't be read throws.
     */
    public static Document openDocument(String filename) {
        File file = new File(filename);
        try {
            if (!startsWithPdf(file)) {
                return new Document(file, null);
            }
            try {
                return new PDFDocument(file, Loader.loadPDF(file));
            } catch (InvalidPasswordException e) {
                return new PDFDocument(file, null);
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot open document: " + filename, e);
        }
    }

    private static boolean startsWithPdf(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] head = new byte[4];
            return in.read(head) == 4 && new String(head, "ISO-8859-1").equals("%PDF");
        } finally {
            in.close();
        }
    }

    /**
     * PDF pages have a fixed layout: the size given here changes nothing.
     */
    public void layout(float width, float height, float em) {
    }

    public int countPages() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    public boolean needsPassword() {
        return document == null && this instanceof PDFDocument;
    }

    public boolean authenticatePassword(String password) {
        if (document != null) {
            return true;
        }
        try {
            setDocument(Loader.loadPDF(file, password));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The outline's entries with their pages (0 based) and sub-entries; null when it has none.
     */
    public synchronized Outline[] loadOutline() {
        PDDocumentOutline outline = document == null ? null : document.getDocumentCatalog().getDocumentOutline();
        return outline == null ? null : outlines(outline);
    }

    private Outline[] outlines(PDOutlineNode node) {
        List<Outline> list = new ArrayList<Outline>();
        for (PDOutlineItem item : node.children()) {
            Outline entry = new Outline();
            entry.title = item.getTitle();
            try {
                PDPage page = item.findDestinationPage(document);
                entry.page = page == null ? -1 : document.getPages().indexOf(page);
            } catch (IOException e) {
                entry.page = -1;
            }
            entry.down = item.hasChildren() ? outlines(item) : null;
            list.add(entry);
        }
        return list.toArray(new Outline[list.size()]);
    }

    public synchronized Page loadPage(int number) {
        if (number < 0 || number >= countPages()) {
            throw new IllegalArgumentException("invalid page number: " + number);
        }
        PDPage page = document.getPage(number);
        float w = page.getCropBox().getWidth();
        float h = page.getCropBox().getHeight();
        // a page turned by a quarter is drawn on its side
        boolean turned = page.getRotation() % 180 != 0;
        return new Page(this, number, new Rect(0, 0, turned ? h : w, turned ? w : h));
    }

    public synchronized void destroy() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
            }
            setDocument(null);
        }
    }
}
