/*
 * Lays out and draws the chapter title on a reading page, with its first character enlarged over a
 * square background block, and also draws the header chapter or book name and the footer time,
 * progress and battery. One shared instance holds all of this state. Paints come from initPaints
 * or setPaints. layoutTitle turns caller-supplied character x positions into drawing positions and
 * returns the height the title takes, and drawTitle then paints from those positions.
 * loadFromHelper restores the same state from saved display info, so a page can be redrawn without
 * a new layout.
 */
package com.tormelin.bookread.text.textpanel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.text.TextUtils;

import com.tormelin.AppConfig2;
import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookread.text.localviewcache.SerDisplayInfoHelper;
import com.tormelin.bookread.text.readfile.TitleBlock;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChapterTitlePainter {

    private Paint titlePaint;
    private Paint titleBgPaint;
    private Paint firstCharPaint;
    private Paint separatorPaint;
    private int screenWidth;
    private float headHeight;
    private String chapterTitle;//章节标题
    private float[] titlePositions;//标题的位置 key：标题第一个字意外的字记录其位置
    private float[] firstWordPositions = new float[2];//标题第一个字的位置
    private float[] bgPositions = new float[2];//标题第一个字底纹位置
    private long totalSize;// 阅读进度用到的数据
    private String chapterName;// 章节名字
    private String bookName;
    private TextConverter textConverter = new TextConverter();
    private int TITLE_LINES = 2;
    private float titleEndY; // 标题结束位置
    private ReadSettings readSettings = ReadSettings.getInstance();

    private static ChapterTitlePainter instance;
    /**
     * Created lazily on the first call and then shared by all callers.
     */
    public static ChapterTitlePainter getInstance() {
        if (instance == null) {
            synchronized (ChapterTitlePainter.class) {
                instance = new ChapterTitlePainter();
            }
        }
        return instance;
    }

    /**
     * titleCharPositions must hold an x for each character of the normalized title, first
     * character included, and firstCharPaint and titlePaint must already be set. The returned
     * value is the last line's baseline plus headHeight plus 18 dp, which is where body text can
     * begin.
     */
    public float layoutTitle(String chapterTitle, float[] titleCharPositions, float screenWidth, float headHeight) {

        this.chapterTitle = chapterTitle.trim();
        normalizeTitle();
        // The array holds an (x, y) pair for each character after the first. It is reused when
        // large enough; drawPosText reads only as many pairs as there are characters, so leftover
        // entries from a longer title are ignored.
        if (titlePositions == null || titlePositions.length / 2 < this.chapterTitle.length() - 1) {
            titlePositions = new float[(this.chapterTitle.length() - 1) * 2];
        }
        this.headHeight = headHeight;
        int length = this.chapterTitle.length();
        float lineOffset = 0f;
        // The first baseline sits 60 dp plus one headHeight below the top, and each line break
        // adds another headHeight.
        lineOffset = lineOffset + Utils.dpToPx(60) + headHeight;

        Paint.FontMetrics titleFontMetrics = firstCharPaint.getFontMetrics();
        float lineHeight = (float) Math.ceil(titleFontMetrics.descent - titleFontMetrics.ascent);

        float[] widths = new float[1];
        firstCharPaint.getTextWidths(this.chapterTitle.substring(0, 1), widths);
        float widthB = Utils.dpToPx(2);
        float[] widhthSec = new float[1];
        firstCharPaint.getTextWidths(this.chapterTitle.substring(0, 1), widhthSec);
        // Half the gap between the enlarged character's line height and its glyph width, used to
        // center that character horizontally in its square block.
        float diffOffset = Math.abs(lineHeight - widhthSec[0]) / 2;
        float[] restWidths = new float[length - 1];
        // Widths of every character after the first, measured with titlePaint and used for the
        // right-edge check.
        titlePaint.getTextWidths(this.chapterTitle.substring(1, length), restWidths);
        int lineChars = 0;
        // once set by a line break, the flag stays set for the rest of the title
        boolean new_line = false;
        for (int ui = 0; ui < length; ui++) {
            lineChars++;
            // A new line starts when an x does not advance past the previous one, unless the
            // previous x is the placeholder value.
            if (ui > 0 && titleCharPositions[ui] <= titleCharPositions[ui - 1] && titleCharPositions[ui - 1] != LayoutConstants.PLACEHOLDER_POSITION) {
                lineOffset = lineOffset + headHeight;
                lineChars = 1;
                new_line = true;
            }
            if (ui == 0) {
                bgPositions[0] = PanelPadding.paddingLeft;
                bgPositions[1] = lineOffset;
                // The block starts at the left padding on the first baseline, and the character is
                // moved right inside it by diffOffset plus 2 dp.
                firstWordPositions[0] = bgPositions[0] + diffOffset + widthB;
                firstWordPositions[1] = bgPositions[1];
            } else {
                // Spacing between the first two supplied positions. When it is no larger than the
                // enlarged line height and no line break has happened yet, the character is
                // shifted right by 2 * diffOffset to clear the block. Both branches also subtract
                // how far the first x falls short of the left padding: with paddingLeft 40 and
                // first x 30, they subtract 10.
                float itemOffset = titleCharPositions[1] - titleCharPositions[0];
                if (lineHeight >= itemOffset && !new_line) {
                    titlePositions[(ui - 1) * 2] = titleCharPositions[ui] + diffOffset * 2 - (PanelPadding.paddingLeft > titleCharPositions[0] ? (PanelPadding.paddingLeft - titleCharPositions[0]) : 0);
                } else {
                    titlePositions[(ui - 1) * 2] = titleCharPositions[ui] - (PanelPadding.paddingLeft > titleCharPositions[0] ? (PanelPadding.paddingLeft - titleCharPositions[0]) : 0);
                }
                // shift the characters of the current line left when the line overflows the right padding
                if (titlePositions[(ui - 1) * 2] + restWidths[ui - 1] > this.screenWidth - PanelPadding.paddingRight) {
                    // The excess past the right edge is spread over the line. For example, an
                    // excess of 12 with lineChars 3 gives offset 4, which moves the current
                    // character left 12 and the one before it left 8, while the line's first
                    // character stays put.
                    float offset = (titlePositions[(ui - 1) * 2] + restWidths[ui - 1] - (this.screenWidth - PanelPadding.paddingRight)) / lineChars;
                    for (int k = 0; k < lineChars - 1; k++) {
                        titlePositions[(ui - 1 - k) * 2] = titlePositions[(ui - 1 - k) * 2] - (lineChars - k) * offset;
                    }
                }
                // Every character on a line shares that line's baseline.
                titlePositions[(ui - 1) * 2 + 1] = lineOffset;
            }
        }
        // Baseline of the last title line, which drawTitle uses to place the separator.
        titleEndY = lineOffset;
        return lineOffset + headHeight + Utils.dpToPxInt(18.0f);
    }

    private void normalizeTitle() {
        this.chapterTitle = chapterTitle.replace("《", "");
        this.chapterTitle = chapterTitle.replace("》", "");
        this.chapterTitle = chapterTitle.replace("【", "");
        this.chapterTitle = chapterTitle.replace("】", "");
        this.chapterTitle = chapterTitle.replace("“", "");
        this.chapterTitle = chapterTitle.replace("”", "");
        // Full-width parentheses are removed only when the title opens with one.
        if (chapterTitle.startsWith("（")) {
            this.chapterTitle = chapterTitle.replace("（", "");
            this.chapterTitle = chapterTitle.replace("）", "");
        }
        //避免标题只有一个字出现画不出第2个字的问题
        if (chapterTitle.length() <= 1) {
            // An empty title becomes two spaces and a one-character title gains two, so the arrays
            // for the characters after the first are never empty.
            chapterTitle = chapterTitle + "  ";
        }
    }

    public void drawTitle(Canvas canvas) {
        if (titleBgPaint != null && firstCharPaint != null) {
            // 底纹
            float[] diameter = new float[1];
            Paint.FontMetrics firstMetrics = firstCharPaint.getFontMetrics();
            float h = (float) Math.ceil(firstMetrics.descent - firstMetrics.ascent) + Utils.dpToPx(4);
            diameter[0] = h;
            // The block is a square of side h (the enlarged line height plus 4 dp), with 80% above
            // and 20% below the first baseline. It is drawn before the null check below, so it
            // still appears when the other paints are missing.
            canvas.drawRect(bgPositions[0], bgPositions[1] - diameter[0] * .8f, bgPositions[0] + diameter[0], bgPositions[1] + diameter[0] * .2f, titleBgPaint);
        }
        if (titlePaint == null || firstCharPaint == null || separatorPaint == null || TextUtils.isEmpty(chapterTitle)) {
            return;
        }
        ReadSettings setting = ReadSettings.getInstance();
        // Bold and italic are read from the settings on every draw, so a change shows on the next
        // redraw without a new layout.
        titlePaint.setFakeBoldText(null != setting.getBoldStyle()); // 粗体
        titlePaint.setTextSkewX(null != setting.getItalicStyle() ? -0.3f : 0f);// 斜体

        // 第一个字符
        canvas.drawPosText(chapterTitle.substring(0, 1), firstWordPositions, firstCharPaint);
        // 标题
        canvas.drawPosText(chapterTitle.substring(1, chapterTitle.length()), titlePositions, titlePaint);
        float x = Utils.dpToPxInt(readSettings.getPaddingLeft());

        float y = titleEndY;
        // The separator runs 16 dp below the last title baseline, between the left and right
        // padding taken from the settings rather than from the notch-adjusted PanelPadding values.
        canvas.drawLine(x, y + Utils.dpToPxInt(16),
                screenWidth - Utils.dpToPxInt(readSettings.getPaddingRight()), y + Utils.dpToPxInt(16), titlePaint);
    }

    private ChapterTitlePainter() {


    }

    public void setTitlePaint(Paint titlePaint) {
        this.titlePaint = titlePaint;
    }

    public void setPaints(Paint titleBgPaint, Paint firstCharPaint, Paint separatorPaint,int screenWidth) {
        this.titleBgPaint = titleBgPaint;
        this.firstCharPaint = firstCharPaint;
        this.separatorPaint = separatorPaint;
        this.screenWidth = screenWidth;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void drawFooter(Canvas canvas, long textOffset, boolean fillUp) {
        drawFooterInfo(canvas, textOffset, fillUp, false);
    }

    public void drawFooterInfo(Canvas canvas, long textOffset, boolean fillUp, boolean englishSign){
        if (ReadSettings.getInstance().isShowStatusInfo()){
            if (fillUp) {
                Paint clearPaint = new Paint();
                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                // With fillUp, the bottom 25 dp strip is cleared to transparent before the footer
                // is drawn again over it.
                canvas.drawRect(new Rect(0, canvas.getHeight() - Utils.dpToPxInt(25.0f), canvas.getWidth(), canvas.getHeight()), clearPaint);
            }
            // 时间
            DateFormat df = new SimpleDateFormat("HH:mm");
            String curTime = df.format(new Date());
            InfoTextDrawer.drawTime(canvas, focusPointsInfoPaint, curTime);
            // 阅读进度
            DecimalFormat decimalFormat = new DecimalFormat("###0.0");
            // Progress is textOffset over totalSize with one decimal, so 2500 of 10000 gives
            // 25.0%; totalSize must be set first through setTotalSize or loadFromHelper.
            InfoTextDrawer.drawProgress(canvas, focusPointsInfoPaint, decimalFormat.format((float) textOffset / (float) totalSize * 100) + "%", englishSign);
            // 电量
            InfoTextDrawer.drawBattery(canvas, focusPointsInfoPaint, battery, englishSign);
        }
    }
    /**
     * Battery level passed to the footer drawer; it starts at 1 until setBattery or loadFromHelper
     * sets it.
     */
    private float battery = 1;
    private float titleParagraphHeight = 0;
    private boolean rotate = false;
    private Paint focusPointsInfoPaint = TextPanelStyle.createTextPaint();

    public void drawHeader(Canvas canvas) {
        drawHeaderText(canvas, false);
    }

    public void drawHeaderText(Canvas canvas, boolean fillUp){
        if (ReadSettings.getInstance().isShowChapterName()) {
            // Fresh text and line paints are created on every call.
            TextPanelRenderer.drawChapterName(canvas, TextPanelStyle.createTextPaint(), chapterName, TextPanelStyle.createLinePaint(), fillUp);
        }
    }

    public void drawBookName(Canvas canvas) {
        if (ReadSettings.getInstance().isShowChapterName()) {
            TextPanelRenderer.drawChapterName(canvas, TextPanelStyle.createTextPaint(), bookName, null);
        }
    }

    public void setBookName(String bookName) {
        // The name is converted through textConverter only when AppConfig2.flagBf is set; the raw
        // setters store names as given.
        this.bookName=AppConfig2.flagBf?textConverter.convert(bookName):bookName;
    }

    public String getBookName() {
        return bookName;
    }

    public void setChapterName(String chapterName) {
       // An empty name is ignored, and the previous chapter name is kept.
       if(!android.text.TextUtils.isEmpty(chapterName))
           this.chapterName=AppConfig2.flagBf?textConverter.convert(chapterName):chapterName;
    }

    public void setChapterNameRaw(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getBookNameRaw() {
        return bookName;
    }

    public void setBookNameRaw(String bookName) {
        this.bookName = bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public float getChapterNameHeight() {
        if (ReadSettings.getInstance().isShowChapterName()) {
            // The dimension is rounded to the nearest whole pixel; with the chapter name hidden,
            // the header takes no height.
            return (int) (ApplicationInit.appContext.getResources().getDimension(R.dimen.read_ui_real_chapter_name_height) + 0.5f);
        } else {
            return 0;
        }
    }
    public float getFooterHeight(){
        return  InfoTextDrawer.getInfoHeight();
    }
    public void setBattery(float battery) {
        this.battery = battery;
    }

    public float getBattery() {
        return battery;
    }

    public void setTitleParagraphHeight(float titleParagraphHeight) {
        this.titleParagraphHeight = titleParagraphHeight;
    }

    public float getTitleParagraphHeight() {
        return titleParagraphHeight;
    }

    public int getContentHeight() {
        // Valid only after setViewHeight; the footer height is subtracted from the view height.
        return getViewHeight() - InfoTextDrawer.getInfoHeight();
    }

    public void setRotate(boolean rotate) {
        this.rotate = rotate;
    }

    public boolean isRotate() {
        return rotate;
    }

    private int viewHeight;

    public int getViewHeight() {
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setMaxTitleLines(int lines) {
        // setMaxTitleLines and setTitleLineLimit write the same field.
        this.TITLE_LINES = lines;
    }

    public int getMaxTitleLines() {
        return TITLE_LINES;
    }

    public void setTitleLineLimit(int limit) {
        this.TITLE_LINES = limit;
    }

    public int getTitleLineLimit() {
        return TITLE_LINES;
    }

    public Paint getInfoPaint() {
        return focusPointsInfoPaint;
    }

    public void setInfoPaint(Paint infoPaint) {
        this.focusPointsInfoPaint = infoPaint;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public float[] getFirstWordPositions() {
        return firstWordPositions;
    }

    public void setFirstWordPositions(float[] firstWordPositions) {
        this.firstWordPositions = firstWordPositions;
    }

    public float[] getBgPositions() {
        return bgPositions;
    }

    public void setBgPositions(float[] bgPositions) {
        this.bgPositions = bgPositions;
    }

    public float[] getTitlePositions() {
        return titlePositions;
    }

    public void setTitlePositions(float[] titlePositions) {
        this.titlePositions = titlePositions;
    }

    public Paint getTitlePaint() {
        return titlePaint;
    }

    public void setTitlePaintRef(Paint titlePaint) {
        this.titlePaint = titlePaint;
    }

    public Paint getTitleBgPaint() {
        return titleBgPaint;
    }

    public void setTitleBgPaint(Paint titleBgPaint) {
        this.titleBgPaint = titleBgPaint;
    }

    public Paint getFirstCharPaint() {
        return firstCharPaint;
    }

    public void setFirstCharPaint(Paint firstCharPaint) {
        this.firstCharPaint = firstCharPaint;
    }

    public Paint getSeparatorPaint() {
        return separatorPaint;
    }

    public void setSeparatorPaint(Paint separatorPaint) {
        this.separatorPaint = separatorPaint;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public float getHeadHeight() {
        return headHeight;
    }

    public void setHeadHeight(float headHeight) {
        this.headHeight = headHeight;
    }

    public TextConverter getTextConverter() {
        return textConverter;
    }

    public void setTextConverter(TextConverter textConverter) {
        this.textConverter = textConverter;
    }

    public float getTitleEndY() {
        return titleEndY;
    }

    public void setTitleEndY(float titleEndY) {
        this.titleEndY = titleEndY;
    }

    public ReadSettings getReadSettings() {
        return readSettings;
    }

    public void setReadSettings(ReadSettings readSettings) {
        this.readSettings = readSettings;
    }

    public static final float LINE_SPACING_SMALL = 0.9f;
    public static final float LINE_SPACING_LARGE = 1.8f;

    /**
     * Adopts the arrays returned by the helper as its own position arrays, so drawTitle can
     * repaint a saved page without calling layoutTitle.
     */
    public void loadFromHelper(SerDisplayInfoHelper displayInfoHelper) {
        this.battery = displayInfoHelper.getBattery();
        this.chapterName = displayInfoHelper.getChapterName();
        this.bookName = displayInfoHelper.getBookName();
        this.totalSize = displayInfoHelper.getTotalSize();
        this.titleParagraphHeight = displayInfoHelper.getTitleParagraphHeight();
        this.rotate = displayInfoHelper.isRotate();
        this.TITLE_LINES = displayInfoHelper.getChapterTitleLineCountMax();
        this.chapterTitle = displayInfoHelper.getmChapterTitle();
        this.titlePositions = displayInfoHelper.getChapterTitlePosition();
        this.bgPositions = displayInfoHelper.getChapterTitlePositionHeadBg();
        this.firstWordPositions = displayInfoHelper.getChapterTitlePositionHead();
        this.screenWidth = displayInfoHelper.getmScreenWidth();
        this.headHeight=displayInfoHelper.getmHeadHeight();

    }

    public void initPaints(Paint textPaint) {
        // titlePaint copies the body paint's settings and changes only the size; the enlarged
        // character and its block use the drop-cap size and the colors from the settings.
        titlePaint = new Paint(textPaint);
        titlePaint.setTextSize(Utils.spToPx(TitleBlock.titleSize));
        titleBgPaint = new Paint();
        titleBgPaint.setColor(readSettings.getTitleBgColor());
        titleBgPaint.setTextSize(Utils.spToPx(TitleBlock.dropCapSize));
        firstCharPaint = new Paint();
        firstCharPaint.setTextSize(Utils.spToPx(TitleBlock.dropCapSize));
        firstCharPaint.setColor(readSettings.getTitleFirstCharColor());
        separatorPaint = new Paint();
        separatorPaint.setColor(readSettings.getSeparatorColor());
    }
}
