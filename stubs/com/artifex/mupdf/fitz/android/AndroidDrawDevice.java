/*
 * Stand-in for the mupdf renderer (see Document): fits a page to a view and draws it (PDFBox draws
 * it into a java.awt image, whose pixels the bitmap takes).
 */
package com.artifex.mupdf.fitz.android;

import android.graphics.Bitmap;

import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;

import java.awt.image.BufferedImage;
import java.io.IOException;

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
     * The page drawn at the matrix's scale.
     */
    public static Bitmap drawPage(Page page, Matrix ctm) {
        BufferedImage image;
        try {
            image = page.render(Math.max(Math.abs(ctm.a), Math.abs(ctm.b)));
        } catch (IOException e) {
            throw new RuntimeException("cannot draw page", e);
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }
}
