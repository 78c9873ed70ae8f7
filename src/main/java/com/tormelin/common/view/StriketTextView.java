/*
 * Draws its own strike line over StrikethroughSpan ranges after TextView's normal drawing, using a
 * separate stroke Paint whose color and width the setters can change. onDraw measures each span's
 * offset and width with the text paint, finds the layout line that holds the span's end, and
 * derives a y position from the view height, line count, line height and the spacing recorded by
 * setLineSpacing(int).
 */
package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

public class StriketTextView extends TextView {

    private Paint strikePaint;
    /**
     * Defaults read by initPaint; the setters keep these fields and the paint in step.
     */
    private int strikeColor = Color.GRAY;
    private int strikeWidth = 2;
    /**
     * Extra spacing in pixels, recorded only by setLineSpacing(int); it stays 0 when spacing is
     * set any other way, and onDraw uses it in the y formula.
     */
    private int lineSpacing;

    public StriketTextView(Context context) {
        super(context);
        initPaint();
    }
    public StriketTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    public StriketTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    private void initPaint() {
        strikePaint = new Paint();
        strikePaint.setAntiAlias(true);
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setColor(strikeColor);
        strikePaint.setStrokeWidth(strikeWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int l=3;
        int lineSpace = getLineHeight() + l;

        Layout layout = super.getLayout();
        CharSequence text = getText();

        if (layout == null  || TextUtils.isEmpty(text) || !(text instanceof Spanned))
            return;

        Spanned textSpan = (Spanned) text;

        // 删除线
        StrikethroughSpan[] list_strike = textSpan.getSpans(0, textSpan.length(), StrikethroughSpan.class);
        if (list_strike == null || list_strike.length <= 0) {
            return;
        }
        int drawY = 0;
        int height = layout.getHeight();
        for (int i = 0, length = list_strike.length; i < length; ++i) {
            StrikethroughSpan link = list_strike[i];
            int spanStart = textSpan.getSpanStart(link);
            int spanEnd = textSpan.getSpanEnd(link);
            // x1 is the width of all text before the span measured as one run, x2 is the span's
            // own width; exactly one segment of length x2 is drawn per span.
            int x1 = (int) Layout.getDesiredWidth(text.subSequence(0, spanStart), getPaint());
            int x2 = (int) Layout.getDesiredWidth(text.subSequence(spanStart, spanEnd), getPaint());
            int count = layout.getLineCount();
            int tx = 0;
            for (int line = 0; line < count; line++) {
                int end = layout.getLineEnd(line);
                // Lines ending before the span's end only add their width to tx, so x1 becomes an
                // offset within the line that holds the span's end.
                if (end < spanEnd) {
                    tx += layout.getLineWidth(line);  //计算刚刚整行的偏移
                    continue;
                }

                //当前行就是删除线结束字符所在的行
                if (x1 > tx) {
                    x1 -= tx;
                }

                drawY = (height - count * lineSpacing) / count / 2 + line * lineSpace + (line + 1) * l
                        + getPaddingTop();
                //画删除线
                if (strikePaint != null) {
                    canvas.drawLine(x1, drawY, x1 + x2, drawY, strikePaint);
                }

                break;
            }
        }
    }

    public void setLineSpacing(int add) {
        super.setLineSpacing(add, 1.0F);
        lineSpacing = add;
    }

    public void setStriketLineColor(int color){
        strikeColor = color;
        if (strikePaint != null) {
            strikePaint.setColor(color);
        }
    }

    public void setStrokeWidth(int width) {
        strikeWidth = width;
        if (strikePaint != null) {
            strikePaint.setStrokeWidth(width);
        }
    }
}
