/*
 * Renders one MuPDF page onto an Android canvas and keeps its links and search hits in canvas
 * coordinates. drawPage fits the page to the canvas and centres the bitmap. It then transforms
 * freshly fetched links and hits by the same matrix. So getLinks and countLinks report canvas
 * positions only after a draw; before the first draw, links is null and they return null or 0.
 * search records the needle so that each later draw repeats the search.
 */
package com.tormelin.bookread.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.artifex.mupdf.fitz.Link;
import com.artifex.mupdf.fitz.Matrix;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Quad;
import com.artifex.mupdf.fitz.android.AndroidDrawDevice;

public class MuPdfPage implements PdfPage {
    private Page page;
    private Link[] links;
    /**
     * Holds page-space quads after search and canvas-space quads after drawPage.
     */
    Quad[] hits;
    private String needle;

    public MuPdfPage(Page page) {
        this.page = page;
    }

    @Override
    public synchronized void drawPage(Canvas canvas) {
        int W = canvas.getWidth();
        int H = canvas.getHeight();

        Bitmap bitmap = null;

        try {
            // The fit matrix with the centering offset maps links and hits, keeping them aligned
            // with the bitmap.
            Matrix ctm = AndroidDrawDevice.fitPage(page, W, H);
            bitmap = AndroidDrawDevice.drawPage(page, ctm);

            // The scale only feeds the centring offsets; the bitmap itself is drawn unscaled. For
            // a 1000x1600 canvas and a 1000x1400 bitmap, scale is min(1, 1.14) = 1, so the x
            // offset is 0 and the y offset is (1600 - 1400) / 2 = 100.
            float scale = Math.min((float) W / bitmap.getWidth(), (float) H / bitmap.getHeight());
            canvas.drawBitmap(bitmap, (W - scale * bitmap.getWidth()) / 2, (H - scale * bitmap.getHeight()) / 2, null);
            // Adds the same centring offset to the matrix translation, so links and hits land
            // where the bitmap was actually drawn.
            ctm = new Matrix(ctm.a, ctm.b, ctm.c, ctm.d, ctm.e + (W - scale * bitmap.getWidth()) / 2, ctm.f + (H - scale * bitmap.getHeight()) / 2);

            // Links are fetched again on every draw because their bounds are transformed in place,
            // and reusing them would transform them twice.
            links = page.getLinks();

            // 将链接和搜索结果的坐标转换到绘制后的坐标系
            if (links != null) {
                for (Link link : links) {
                    link.bounds.transform(ctm);
                }
            }

            // Hits are searched again, in page space, so each draw transforms them once.
            hits = needle == null ? null : page.search(needle);
            if (hits != null) {
                for (Quad hit : hits) {
                    hit.transform(ctm);
                }
            }

        } catch (Throwable ignored) {
        } finally {
            // The bitmap is recycled in finally, so its memory is freed even when a later step
            // throws.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    public void search(String needle) {
        this.needle = needle;
        // These hits stay in page space until the next drawPage replaces them with transformed
        // ones.
        hits = page.search(needle);
    }

    @Override
    public LinkInfo[] getLinks() {
        if (links == null) {
            return null;
        }

        LinkInfo[] linkInfos = new LinkInfo[links.length];

        for (int i = 0; i < linkInfos.length; i++) {
            Link link = links[i];
            // Bounds are copied as they stand, so they are in the canvas coordinates of the last
            // draw.
            LinkInfo linkInfo = new LinkInfo(
                    link.bounds.x0, link.bounds.y0,
                    link.bounds.x1, link.bounds.y1,
                    link.page,
                    link.uri
            );

            linkInfos[i] = linkInfo;
        }

        return linkInfos;
    }

    @Override
    public int countLinks(float x, float y) {
        if (links == null) {
            return 0;
        }
        // The bounds are in canvas coordinates after drawPage; edges count as inside.
        int count = 0;
        for (Link link : links) {
            if (x >= link.bounds.x0 && x <= link.bounds.x1 && y >= link.bounds.y0 && y <= link.bounds.y1) {
                count++;
            }
        }
        return count;
    }

    @Override
    public int getWidth() {
        // The size comes from the page bounds in points, truncated to int: for example, 595.3
        // becomes 595.
        return (int) (page.getBounds().x1 - page.getBounds().x0);
    }

    @Override
    public int getHeight() {
        return (int) (page.getBounds().y1 - page.getBounds().y0);
    }

    @Override
    public void destroy() {
        page.destroy();
        // Any later call that touches page throws once it is null.
        page = null;
    }

    @Override
    public int getIndex() {
        return 0;
    }
}
