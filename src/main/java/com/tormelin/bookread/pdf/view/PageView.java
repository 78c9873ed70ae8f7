/*
 * Abstract page container that shows one rendered page as a bitmap in a full-size ImageView, with
 * a centred spinner, a link overlay and an optional highlight child above it. prepareForPage puts
 * the view into a loading state for a page index. setPage then computes the scale from the page's
 * real size, reuses or allocates a display-sized bitmap and hands it to a PageRenderTask on the
 * serial AsyncTask executor. Subclasses supply the drawing through renderPage and the page's links
 * through getLinks. A new page or recycle cancels any pending task first, and recycle also frees
 * the bitmap.
 */
package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.tormelin.R;
import com.tormelin.bookread.pdf.LinkInfo;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.util.Utils;

import java.util.ArrayList;
import java.util.concurrent.Future;

public abstract class PageView extends ViewGroup {

    protected Bitmap pageBitmap;
    Context context;
    protected int pageIndex;
    ProgressBar progressBar;
    private CoverDrawable viewSize;
    private boolean pageChanged;
    protected CoverDrawable pageSize;
    protected float scale;

    ImageView imageView;
    protected HighlightView highlightView;

    final Handler handler=new Handler();
    private AsyncTask<Void, Void, LinkInfo[]> renderTask;
    private final ArrayList<Future<PageRenderResult>> renderFutures = new ArrayList<Future<PageRenderResult>>();
    private View overlayView;
    RectF[] searchBoxes;
    LinkInfo[] links;
    boolean linkHighlighting;
    boolean loading;

    private static final int tileSize = 256;
    private static final int tileCount = 4;
    private static final int maxLinkAlpha = 200;

    static final int highlightColor = 0x805555FF;
    static final int overlayColor = 0x80FFCC88;
    private static final int noColor = 0xFFFFFFFF;

    Paint overlayPaint;

    /**
     * Computed once when the class loads as 30dp in pixels; onMeasure uses it as the upper bound
     * for the spinner's width and height.
     */
    private static final int progressSize = Utils.dpToPxInt(30.0F);

    public PageView(Context context) {
        super(context);
    }

    public PageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only this constructor stores context and viewSize and creates the ImageView; the other
     * constructors leave them null, yet setPage reads viewSize and prepareForPage builds the
     * spinner from context.
     */
    public PageView(Context context, CoverDrawable viewSize) {
        super(context);
        this.context=context;
        this.viewSize = viewSize;
        imageView = new ImageView(this.context);
        // FIT_XY stretches the bitmap, which is sized from the display rather than the page, to
        // fill exactly the bounds set in onLayout.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    protected abstract void renderPage(Bitmap bitmap, int pageW, int pageH,
                                       int patchX, int patchY, int patchW, int patchH);

    public void recycle() {
        cancelRender();

        if (imageView != null) {
            // The ImageView is cleared before the bitmap is recycled, because drawing a recycled
            // bitmap makes Android throw.
            imageView.setImageBitmap(null);
        }

        BitmapUtil.recycle(pageBitmap);
        pageBitmap = null;

        if (highlightView != null) {
            highlightView.release();
            removeView(highlightView);
            highlightView = null;
        }

        System.gc();
    }

    public void prepareForPage(int pageIndex) {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }

        loading = true;
        this.pageIndex = pageIndex;
        // Falls back to the container size so onMeasure has dimensions before setPage computes the
        // real page size.
        if (pageSize == null) {
            pageSize = viewSize;
        }

        if (imageView != null) {
            imageView.setImageBitmap(null);
        }

        if (highlightView != null) {
            highlightView.release();
            removeView(highlightView);
            highlightView = null;
        }

        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            progressBar.setIndeterminateDrawable(getResources().getDrawable(R.drawable.tag_scroll_loading));
            progressBar.setBackgroundResource(R.drawable.ipay_tag_loading_1);
            addView(progressBar);
        }
    }

    public void cancelRender() {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
    }

    public void setPage(final int page, CoverDrawable size) {
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }

        loading = false;
        this.pageIndex = page;
        // scale maps the page width onto the view width; for example, a 540-wide page in a
        // 1080-wide view gives 2.0, so a 540x720 page becomes 1080x1440, with fractions truncated
        // by the int casts.
        scale = (float) viewSize.width / size.width;
        pageSize = new CoverDrawable((int) (size.width * scale), (int) (size.height * scale));

        if (pageChanged) {
            imageView.setImageBitmap(null);
            pageBitmap = null;
        }

        // The bitmap size comes from the display size times the configured bitmap scale, not from
        // pageSize, so one bitmap can be reused across pages of different sizes.
        final CoverDrawable displaySize = CoverDrawable.getDisplaySize();
        final float bitmapScale = PdfViewConfig.getBitmapScale();
        final int width = (int) (displaySize.width * bitmapScale);
        final int height = (int) (displaySize.height * bitmapScale);

        if (pageBitmap == null || pageBitmap.isRecycled()) {
            try {
                pageBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        if (pageBitmap != null && !pageBitmap.isRecycled()) {
            renderTask = new PageRenderTask(this, width, height);
            renderTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }

        if (overlayView == null) {
            overlayView = new LinkOverlayView(this, context);
            addView(overlayView);
        }

        requestLayout();
    }

    public void setSearchBoxes(RectF[] searchBoxes) {
        this.searchBoxes = searchBoxes;
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    public void setLinkHighlighting(boolean f) {
        linkHighlighting = f;
        if (overlayView != null) {
            overlayView.invalidate();
        }
    }

    @Override
    protected void onMeasure(int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Uses the parent's size whenever the mode is EXACTLY or AT_MOST and falls back to
        // pageSize only for UNSPECIFIED, so prepareForPage or setPage must have set pageSize
        // first.
        final int width = MeasureSpec.getMode(parentWidthMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(parentWidthMeasureSpec)
                : pageSize.width;
        final int height = MeasureSpec.getMode(parentHeightMeasureSpec) != MeasureSpec.UNSPECIFIED ? MeasureSpec.getSize(parentHeightMeasureSpec)
                : pageSize.height;
        setMeasuredDimension(width, height);

        if (progressBar != null) {
            // OR-ing AT_MOST with the pixel size builds the same spec as
            // MeasureSpec.makeMeasureSpec, so the spinner is at most progressSize square.
            progressBar.measure(MeasureSpec.AT_MOST | progressSize, MeasureSpec.AT_MOST | progressSize);
        }
    }

    protected abstract LinkInfo[] getLinks();

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int maxWidth = right - left;
        final int maxHeight = bottom - top;

        if (imageView != null) {
            imageView.layout(0, 0, maxWidth, maxHeight);
        }
        if (overlayView != null) {
            overlayView.layout(0, 0, maxWidth, maxHeight);
        }

        // layoutSize records the size the highlight was placed for. If the view size has changed,
        // the stale highlightRect and highlight view are discarded; otherwise the highlight is
        // laid out again at highlightRect. When layoutSize is null the highlight is left
        // untouched.
        if (layoutSize != null) {
            if ((layoutSize.width != maxWidth) || (layoutSize.height != maxHeight)) {
                layoutSize = null;
                highlightRect = null;
                if (highlightView != null) {
                    highlightView.release();
                    removeView(highlightView);
                    highlightView = null;
                }

            } else {
                if (highlightView != null) {
                    if (highlightRect != null) {
                        highlightView.layout(highlightRect.left, highlightRect.top
                                , highlightRect.right, highlightRect.bottom);
                    }
                }
            }
        }
        if (progressBar != null) {
            final int w = progressBar.getMeasuredWidth();
            final int h = progressBar.getMeasuredHeight();
            // Centres the spinner; for example, with a 1080x1920 view and a 90x90 spinner the
            // bounds run from 495,915 to 585,1005.
            progressBar.layout((maxWidth - w) / 2, (maxHeight - h) / 2, (maxWidth + w) / 2, (maxHeight + h) / 2);
        }
    }

    protected CoverDrawable layoutSize;
    protected Rect highlightRect;

    @Override
    public boolean isOpaque() {
        return true;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isLoading() {
        // Loading is judged from the spinner's visibility, not from the loading field.
        return progressBar != null && progressBar.getVisibility() != GONE;
    }

    public boolean isCurrentPage() {
        // Casts the parent directly, so this works only while the view is attached to a
        // ReaderView.
        return ((ReaderView) getParent()).getDisplayedIndex() == pageIndex;
    }

}
