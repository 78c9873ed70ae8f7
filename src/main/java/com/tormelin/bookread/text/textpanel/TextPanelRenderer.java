/*
 * Draws the chapter-name header of a reading panel and measures its height. drawChapterName works
 * out the usable width from the canvas and page margins, shortens the name with ellipsizeText,
 * then passes it to drawTextWithDecorations, which centres the baseline in the padded height and
 * can draw rules on both sides of the text. Colour, margins and padding come from the shared
 * ReadSettings, PageTurnHelper, PanelPadding and TextPanelStyle state, so the result changes with
 * those settings. measureChapterNameHeight is the measuring side and gives font height plus
 * vertical padding.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.view.PaddingInfo;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

public class TextPanelRenderer {
    private TextPanelRenderer() {
    }

    /**
     * Returns str unchanged when there is no paint or the text is empty, or when it already fits
     * in width minus the horizontal padding.
     */
    public static String ellipsizeText(Paint paint, int width, PaddingInfo padding, String str) {
        if (paint == null || TextUtils.isEmpty(str))
            return str;

        float w = width - (padding != null ? padding.left : 0) - (padding != null ? padding.right : 0);

        if (paint.measureText(str) < w)
            return str;

        // Finds the first prefix length i for which prefix plus "..." no longer fits, then keeps
        // i-1 characters, the longest prefix that did fit. Example: if "Cha..." fits but "Chap..."
        // does not, i is 4 and the result is "Cha...". If even "..." alone does not fit, k is -1,
        // nothing is cut at that step and the scan goes on.
        for (int i = 0, size = str.length(); i < size; ++i) {
            if (paint.measureText(str.substring(0, i) + "...") < w)
                continue;

            int k = i - 1;
            if (k >= 0) {
                str = str.substring(0, k) + "...";
                break;
            }
        }

        return str;
    }

    public static void drawChapterName(Canvas canvas, Paint textPaint, String name, Paint linePaint) {
        drawChapterName(canvas, textPaint, name, linePaint, false);
    }

    public static void drawChapterName(Canvas canvas, Paint textPaint, String name, Paint linePaint, boolean showProgress) {
        if (canvas != null && textPaint != null && TextPanelStyle.isChapterNameVisible()) {
            textPaint.setColor(ReadSettings.getInstance().getTextColor());
            int width = canvas.getWidth();

            // With showProgress set, the width shrinks by the adjusted left margin and, when the
            // settings apply it, by the right margin too.
            if (showProgress) {
                width -= PageTurnHelper.adjustMargin(PageTurnHelper.getMargin().left);
                if (ReadSettings.getInstance().isRightMarginApplied())
                    width -= PageTurnHelper.getMargin().right;
            }

            // Adding 0.5 before the int cast rounds the pixel dimension to the nearest whole
            // pixel.
            int height = (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
            PaddingInfo padding = TextPanelStyle.getChapterNamePaddingWithOffset();
            drawTextWithDecorations(canvas, textPaint, width, height, padding, ellipsizeText(textPaint, width, padding, name), linePaint);
        }
    }

    private static void setDimAlpha(Paint textPaint) {
        textPaint.setAlpha(125);
    }

    public static void drawTextWithDecorations(Canvas canvas, Paint textPaint, int width, int height, PaddingInfo padding, String text, Paint linePaint) {
        if (canvas == null || textPaint == null || TextUtils.isEmpty(text))
            return;
        // Sets alpha 125 on the caller's paint, which stays dimmed after the call returns.
        setDimAlpha(textPaint);
        int top = padding != null ? padding.top : 0;
        int bottom = padding != null ? padding.bottom : 0;

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negated because FontMetrics reports it as a negative distance above the
        // baseline.
        float ascent = -metrics.ascent;
        float startX = 0;
        // Example: height 60, top 10, bottom 0, ascent 30, leading 0 gives (50-30)/2 = 10, then
        // +30 = 40, then +10 = 50. The glyphs then span 20 to 50, centred in the padded band from
        // 10 to 60.
        float startY = height - top - bottom;
        startY -= ascent;
        startY /= 2;
        startY = startY + ascent - metrics.leading;
        startY = startY + top;
        // baseline vertically centred in the padded area, then shifted by the external offset
        int[] offsets = PanelPadding.getNotchInsets();
        startY += offsets[1];
        // Without a line paint the text starts at the panel's left padding. With one, the text is
        // indented 40dp and a rule at mid-glyph height (startY - ascent/2) runs from the left
        // padding up to 2dp before the text.
        if (linePaint == null)
            startX = PanelPadding.paddingLeft;
        else {
            Rect margin = PageTurnHelper.getMargin();
            startX = PanelPadding.paddingLeft + Utils.dpToPx(40);
            canvas.drawLine(PanelPadding.paddingLeft, startY - ascent / 2f, startX - Utils.dpToPx(2), startY - ascent / 2f, linePaint);
            if (ReadSettings.getInstance().useBothMargins) {
                if(ReadSettings.getInstance().getChapterNameMode()==1) {
                    // A trailing rule is drawn only when the text, the right padding and both
                    // margins fit inside width. Otherwise, text longer than 20 characters is cut
                    // to 17 plus "...", which also changes what is drawn below, and the rule
                    // follows the shortened text. Shorter text that does not fit gets no trailing
                    // rule.
                    if (startX + textPaint.measureText(text) + PanelPadding.paddingRight + margin.left + margin.right< width) {
                        canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx(2),
                                startY - ascent / 2f, width - PanelPadding.paddingRight, startY - ascent / 2f, linePaint);
                    } else {
                        if (text.length()>20){
                            text = text.substring(0, 17) + "...";

                            canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx( 2),
                                    startY - ascent / 2f, width - PanelPadding.paddingRight - margin.left - margin.right, startY - ascent / 2f, linePaint);
                        }
                    }
                }else{
                    if (startX + textPaint.measureText(text) + PanelPadding.paddingRight + margin.left + margin.right< width) {
                        canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx(2),
                                startY - ascent / 2f, width - PanelPadding.paddingRight - margin.left - margin.right, startY - ascent / 2f, linePaint);
                    } else {
                        if (text.length()>20){
                            text = text.substring(0, 17) + "...";

                            canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx( 2),
                                    startY - ascent / 2f, width - PanelPadding.paddingRight - margin.left - margin.right, startY - ascent / 2f, linePaint);
                        }
                    }
                }
            } else {
                // With one margin in use, the fit test leaves out the right margin, and the rule
                // end subtracts margin.right minus margin.left in place of the full right margin.
                if (startX + textPaint.measureText(text) + PanelPadding.paddingRight + margin.left< width) {
                    canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx(2),
                            startY - ascent / 2f, width - PanelPadding.paddingRight - margin.left - (margin.right-margin.left), startY - ascent / 2f, linePaint);
                } else {
                    if (text.length()>20){
                        text = text.substring(0, 17) + "...";

                        canvas.drawLine(startX + textPaint.measureText(text) + Utils.dpToPx( 2),
                                startY - ascent / 2f, width - PanelPadding.paddingRight - margin.left - (margin.right-margin.left), startY - ascent / 2f, linePaint);
                    }
                }

            }
        }
        canvas.drawText(text, startX, startY, textPaint);
    }

    /**
     * An EXACTLY spec is returned as given. Otherwise the height is the font's top-to-bottom
     * extent, rounded, plus vertical padding, and an AT_MOST spec caps it at the spec size.
     */
    public static int measureChapterNameHeight(int heightMeasureSpec, Paint textPaint, PaddingInfo padding) {
        if (textPaint == null)
            return 0;

        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY)
            return heightSize;

        int top = padding != null ? padding.top : 0;
        int bottom = padding != null ? padding.bottom : 0;

        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int result = top + bottom + (int) (metrics.bottom - metrics.top + 0.5f);

        if (heightMode == View.MeasureSpec.AT_MOST)
            result = Math.min(result, heightSize);

        return result;
    }
}
