/*
 * Stand-in for the mupdf renderer (see Document): fits a page to a view and draws it, blank.
 */
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

public class AndroidDrawDevice {

    /**
     * The scale that fits the whole page in width x height, with the page's corner at the origin;
     * e.g. a 595 x 842 page in 600 x 1000 scales by 600 / 595.
     */
    public static Matrix fitPage(Page page, int width, int height) {
        Rect bounds = page.getBounds();
        float pageWidth = bounds.x1 - bounds.x0;
        float pageHeight = bounds.y1 - bounds.y0;
        float scale = Math.min(width / pageWidth, height / pageHeight);
        return new Matrix(scale, 0, 0, scale, -bounds.x0 * scale, -bounds.y0 * scale);
    }

    /**
     * A white bitmap of the page's transformed size.
     */
    public static Bitmap drawPage(Page page, Matrix ctm) {
        Rect b = page.getBounds();
        Rect box = new Rect(b.x0, b.y0, b.x1, b.y1).transform(ctm);
        int w = Math.max(1, Math.round(box.x1 - box.x0));
        int h = Math.max(1, Math.round(box.y1 - box.y0));
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        return bitmap;
    }
}
