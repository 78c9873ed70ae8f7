/*
 * Builds the shared paints and padding values used to draw reading-panel text and chapter names,
 * reading colours from ReadSettings and sizes from dimension resources. The padding getters return
 * a new PaddingInfo on each call. The WithOffset variants adjust that fresh copy for the page-turn
 * margin, so callers can change the result without affecting later calls.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Paint;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.common.view.PaddingInfo;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

public class TextPanelStyle {
    /**
     * The chapter name is visible only when the chapter-name mode setting equals 1.
     */
    public static boolean isChapterNameVisible() {
        return ReadSettings.getInstance().getChapterNameMode()==1;
    }

    /**
     * Text paints are anti-aliased, use the current text colour and take their size from a
     * dimension resource.
     */
    public static Paint createTextPaint() {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(ReadSettings.getInstance().getTextColor());
        paint.setTextSize(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_textsize));
        return paint;
    }

    public static Paint createLinePaint() {
        Paint paint = new Paint();
        paint.setColor(ReadSettings.getInstance().getLineColor());
        return paint;
    }

    public static PaddingInfo getContentPadding() {
        int padding_lr;
        int padding_tb;
        padding_lr = (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr)+0.5f);
        padding_tb = (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_read_detail_padding_tb)+0.5f);
        return new PaddingInfo(padding_lr, padding_tb, padding_lr, padding_tb);
    }

    public static PaddingInfo getContentPaddingWithOffset() {
        PaddingInfo padding = getContentPadding();
        // The left padding is reduced by the page-turn left margin, and 4dp is added on the right.
        padding.left -= PageTurnHelper.getMargin().left;
        padding.right += Utils.dpToPxInt(4.0f);
        return padding;
    }

    public static PaddingInfo getChapterNamePadding() {
        int padding_lr  = 0;
        int padding_tb  = 0;
        // If resource lookup throws an Error, the stack trace is printed and the padding stays
        // zero on every side.
        try {
            padding_lr = (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_padding_lr)+0.5f);
            padding_tb = (int)(ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_padding_tb)+0.5f);

        }catch (Error e){
            e.printStackTrace();
        }

        // Bottom padding is always zero for the chapter name, so only the top padding separates it
        // from the panel edge.
        return new PaddingInfo(padding_lr, padding_tb, padding_lr, 0);
    }

    public static PaddingInfo getChapterNamePaddingWithOffset() {
        PaddingInfo padding = getChapterNamePadding();
        padding.left -= PageTurnHelper.getMargin().left;
        padding.right += Utils.dpToPxInt(4.0f);
        return padding;
    }

}
