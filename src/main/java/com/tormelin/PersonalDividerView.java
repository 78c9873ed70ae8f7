/*
 * Draws a horizontal divider into an off-screen bitmap sized to the view, and copies that bitmap
 * onto the canvas in each onDraw. onLayout rebuilds the bitmap whenever the bounds change, and
 * setColor redraws it with new colors. Each render fills the background, cuts a half-circle notch
 * at both ends and strokes a dashed line across the middle.
 */
package com.tormelin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

public class PersonalDividerView extends View {

    int fillColor = Color.WHITE;
    int lineColor = Color.BLACK;

    /**
     * Cached rendering. It stays null until the first changed layout, so setColor called before
     * then only stores the colors.
     */
    Bitmap bitmap;

    public PersonalDividerView(Context context) {
        super(context);
        init(null, 0);
    }

    public PersonalDividerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public PersonalDividerView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setColor(int fillColor, int lineColor) {
        this.fillColor = fillColor;
        this.lineColor = lineColor;

        drawDivider(bitmap);

        postInvalidate();
    }

    private void init(AttributeSet attrs, int defStyle) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The old bitmap is recycled because a new one of the new size replaces it.
            if (bitmap != null && !bitmap.isRecycled())
                bitmap.recycle();
            bitmap = Bitmap.createBitmap(right - left, bottom - top,
                    Bitmap.Config.ARGB_8888);

            drawDivider(bitmap);
        }
    }

    private void drawDivider(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // The notch radius is half the height: a 20px-tall view gets 10px half-circles centred
            // on each edge, and a dashed line from x=14 to width-14 at y=10.
            int padding = height / 2;

            // Draws into the field, not the parameter; every shown caller passes the field itself.
            Canvas canvas = new Canvas(this.bitmap);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);

            // 画背景
            paint.setColor(fillColor);
            canvas.drawRect(0, 0, width, height, paint);

            // 抹掉两边圆角
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
            // XOR of an opaque color over the opaque fill clears the pixels they share, so the
            // yellow never shows and the notches become transparent.
            paint.setColor(Color.YELLOW);
            canvas.drawCircle(0, padding, padding, paint);
            canvas.drawCircle(width, padding, padding, paint);

            // 画线
            paint.setXfermode(null);
            paint.setColor(lineColor);
            // Dashes 12px long with 4px gaps, starting at phase 0.
            paint.setPathEffect(new DashPathEffect(new float[]{12, 4}, 0));
            // The line starts and ends 4px beyond each notch's edge.
            canvas.drawLine(padding + 4, padding, width - padding - 4, padding, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }


}
