/*
 * Page view that draws pages of a PdfDocument. renderPage fetches the PdfPage for the current
 * pageIndex, binds the shared Canvas to the target bitmap and lets the page draw itself; getLinks
 * later reads links from that same PdfPage.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.tormelin.bookread.pdf.LinkInfo;
import com.tormelin.bookread.pdf.PdfDocument;
import com.tormelin.bookread.pdf.PdfPage;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.CoverDrawable;

public class PdfPageView extends PageView {

    private PdfDocument document;
    PdfPage pageRenderer;
    Canvas canvas=new Canvas();
    LinkInfo[] pageLinks;
    private String pageTt;

    public PdfPageView(Context context) {
        super(context);
    }

    public PdfPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PdfPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PdfPageView(Context context, PdfDocument document, CoverDrawable viewSize) {
        super(context, viewSize);
        this.document = document;
    }

    /**
     * synchronized because the single Canvas and the pageRenderer field are shared, so concurrent
     * renders would otherwise rebind the canvas mid-draw.
     */
    @Override
    protected synchronized void renderPage(Bitmap bm,int pageW, int pageH,
                              final int patchX, final int patchY, final int patchW,
                              final int patchH) {

        if (bm != null && !bm.isRecycled()) {
            pageRenderer = document.getPage(pageIndex);
            try {
                canvas.setBitmap(bm);
                pageRenderer.drawPage(canvas);
                // Detaching afterwards keeps the canvas from holding a bitmap that may later be
                // recycled.
                canvas.setBitmap(null);
            } catch (Throwable e) {
                Logger.e(e);
            }
        }
    }

    @Override
    protected LinkInfo[] getLinks() {
        // Links come from the most recently rendered page, so this returns null until renderPage
        // has run.
        if (pageRenderer != null) {
            return pageRenderer.getLinks();
        }
        return null;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
