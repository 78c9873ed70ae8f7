package com.tormelin.comic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.tormelin.comicengine.model.PageFrames.PageFrame;

/**
 * A page of the scrolling layout: its picture over the whole view, or grey while it hasn't
 * arrived.
 */
public class ComicDrawView extends View {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect bounds = new Rect();
    private PageFrame frame;

    public ComicDrawView(Context context) {
        super(context);
    }

    public void setBitmapFrame(PageFrame frame) {
        this.frame = frame;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (frame == null || frame.bitmap == null || frame.bitmap.isRecycled()) {
            canvas.drawColor(Color.DKGRAY);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(frame.bitmap, null, bounds, paint);
    }
}
