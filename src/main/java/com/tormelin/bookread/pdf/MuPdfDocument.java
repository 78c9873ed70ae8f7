/*
 * Wraps a MuPDF PDF document behind the PdfDocument interface. The constructor loads the native
 * library, opens the file and lays it out. Pages are loaded lazily into a cache, and the outline
 * is flattened into OutlineItem objects. getPage fills the cache on demand. close destroys every
 * cached page and then the document, so no call should follow close.
 */
package com.tormelin.bookread.pdf;

import android.content.Context;
import android.util.DisplayMetrics;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Outline;
import com.artifex.mupdf.fitz.PDFDocument;

import java.util.ArrayList;

public class MuPdfDocument implements PdfDocument {
    public static final String TAG = "MuPdfDocument";
    PDFDocument document;
    MuPdfPage[] pages;

    public MuPdfDocument(Context context, String filePath, String soPath) {
        NativeLoader.loadLibrary(context, soPath);
        // The cast requires the file to open as a PDF; any other document type throws
        // ClassCastException here.
        document = (PDFDocument) Document.openDocument(filePath);

        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float dpi = displayMetrics.densityDpi;
        // Screen pixels are converted to points at 72 per inch: for example, 1080 px at 480 dpi
        // gives 162 points. The third argument of layout is the em size.
        float w = displayMetrics.widthPixels * 72 / dpi;
        float h = displayMetrics.heightPixels * 72 / dpi;
        document.layout(w, h, 3);

        // Has one slot per page, each left null until getPage loads that page.
        pages = new MuPdfPage[document.countPages()];
    }

    @Override
    public int getPageCount() {
        return document.countPages();
    }

    @Override
    public boolean needsPassword() {
        return document.needsPassword();
    }

    @Override
    public boolean authenticatePassword(String password) {
        return document.authenticatePassword(password);
    }

    @Override
    public void close() {
        // Only pages that getPage actually loaded are destroyed; null slots never held a page.
        for (PdfPage page : pages) {
            if (page != null) {
                page.destroy();
            }
        }

        pages = null;
        document.destroy();
    }

    @Override
    public OutlineItem[] getOutline() {
        OutlineItem[] items = null;

        // Any failure while loading or converting the outline is printed, and the method returns
        // null, the same as for a document without an outline.
        try {
            Outline[] outlines = document.loadOutline();
            if (outlines == null) {
                return null;
            }

            items = buildOutlineItems(outlines, 0);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Recursive; level starts at 0. A non-null but empty down still sets hasSubItem. The items
     * come in document order, each followed by its sub-items (a flat list, as OutlineData.toTrim
     * reads it and gives each its parent).
     */
    private OutlineItem[] buildOutlineItems(Outline[] outlines, int level) {
        int count = outlines.length;
        OutlineItem[] items = new OutlineItem[count];
        ArrayList<OutlineItem> all = new ArrayList<OutlineItem>();

        for (int i = 0; i < count; i++) {
            items[i] = new OutlineItem(level, outlines[i].title, outlines[i].page);
            items[i].hasSubItem = outlines[i].down != null;
            items[i].isExpanded = outlines[i].down != null;
            all.add(items[i]);

            if (outlines[i].down != null && outlines[i].down.length > 0) {
                OutlineItem[] subItems = buildOutlineItems(outlines[i].down, level + 1);

                for (OutlineItem subItem : subItems) {
                    subItem.parentItem = items[i];
                    all.add(subItem);
                }
            }
        }

        return all.toArray(new OutlineItem[all.size()]);
    }

    @Override
    public synchronized PdfPage getPage(int index) {
        // Being synchronized, two threads asking for the same index share one MuPdfPage instead of
        // loading it twice.
        if (pages[index] == null) {
            pages[index] = new MuPdfPage(document.loadPage(index));
        }

        return pages[index];
    }
}
