/*
 * Lays out one paragraph of book text, or one embedded image, draws it onto a page bitmap, and
 * maps between character indices, screen positions and file offsets in the chapter. The
 * constructor runs the layout helper, which fills lineStarts with the first character index of
 * each line and charX with one x position, or a marker value, per character. layoutLines then
 * walks charX from the current line. It sends glyph positions to the page's TextCanvas, starts a
 * new line whenever x stops increasing, and stops early when the page height or maxLines is
 * reached. The fields lineIndex and segmentIndex record where drawing began and where it stopped,
 * and most query methods read those two fields.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import com.tormelin.AppConfig2;
import com.tormelin.HighlightStore;
import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.PanelPadding;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.bookread.text.textpanel.TextCanvas;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.chapter.ChapterBuffer;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.PageTurnHelper;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.TextConverter;
import com.tormelin.util.Utils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both a drawable block and a touchable block. Layout state lives in the fields below and
 * is changed by layoutLines, setLineIndex and isLineEnd, so queries answer for the most recent
 * layout and line selection.
 */
public class TxtParagraph extends BaseChapter implements DrawableBlock, TouchableBlock {

    /**
     * When set, layoutLines logs the character and offsets at the point where it stops for lack of
     * page space.
     */
    private static boolean debug;

    /**
     * One converter shared by every instance. It is applied to new paragraph text only while
     * AppConfig2.flagBf is set.
     */
    private static TextConverter dumper = new TextConverter();

    private StringBuffer text = null;// 保存段落文本

    /**
     * Set by refreshSettings when the settings carry an underline style. While it is set,
     * layoutLines draws a line under each text line.
     */
    private boolean hasAnnotation;

    /**
     * Slot in lineStarts of the first line to draw. It starts at the first used slot and is moved
     * by setLineIndex and isLineEnd.
     */
    private int lineIndex;

    /**
     * Equals -1 after layoutLines has placed the whole paragraph. Otherwise it holds the
     * lineStarts slot where layout stopped for lack of room; an image that overflows leaves 0. It
     * also serves as the running line counter that is checked against maxLines.
     */
    private int segmentIndex;

    /**
     * File offsets of the paragraph's range. getHighlightRects clips note ranges to this range,
     * and getFileOffset returns endOffset.
     */
    private long startOffset;

    private long endOffset;

    /**
     * Vertical distance from this.top to the last baseline drawn, set each time layoutLines
     * returns.
     */
    private float usedHeight;

    private float leftMargin;

    private int lineCount;

    /**
     * Line cap set through setCount. When it is positive, layoutLines stops once segmentIndex
     * reaches it.
     */
    private int maxLines;

    /**
     * Equals -1 until indexOfText computes it. After that it holds 0 when there is no image, or
     * the number of line steps the image covers.
     */
    private int pageCount;

    /**
     * Start indices of search matches, capped at 300 entries. Only the first searchHitCount
     * entries are valid, and each match covers searchLength characters.
     */
    private int[] searchHits;

    private int searchHitCount;

    private int searchLength;

    private ChapterBuffer chapterBuffer;

    /**
     * True when an image in the paragraph did not fit under the page height during the last
     * layout. isLocked reports it.
     */
    private boolean overflowed;

    /**
     * Reset to false by layoutLines and read only through isKeepTogether and isKeepEnd.
     */
    private boolean keepTogether;

    private boolean keepEnd;

    /**
     * Set once indexOfText finds a complete image tag pair. It changes the results of
     * getLineCount, getOffset, getContent and drawNote.
     */
    private boolean isSpecialPage;

    private boolean vertical;

    /**
     * Upper edge of the first drawn line: the baseline given to layoutLines minus the text size.
     * getWidth, getTopLine and getHighlightRects measure from it.
     */
    private float top;

    /**
     * Half-width of the square box findTextAt accepts around a mark. Every constructor here sets
     * it to 0 or copies it from another instance, so only exact coordinates match.
     */
    private int hitTolerance;

    private String bookId;

    private String chapterId;

    /**
     * One slot per possible line, holding the character index where that line starts, or -1 for an
     * unused slot. Used slots come first and rise in order, so the last used slot is the
     * paragraph's last line.
     */
    private int[] lineStarts;

    /**
     * One entry per character: its x position, or a LayoutConstants value (SKIP, NO_POSITION,
     * IMAGE_TAG, IMAGE_CHAR) that layoutLines handles instead of drawing. A new line shows up as
     * an x value that is not larger than the x before it.
     */
    private float[] charX;

    /**
     * Marks recorded by putMark and searched by findTextAt. The list is created, or cleared, at
     * the start of each horizontal layout.
     */
    private ArrayList<PageMetrics> marks;

    private ReadSettings settings;

    /**
     * Copied from settings by refreshSettings. It is added between lines and used in the image
     * height and ad spacing maths.
     */
    public int lineSpacing;// 行间距

    /**
     * Sets the same defaults as the public constructors but lays out nothing, so text, lineStarts
     * and charX stay null.
     */
    private TxtParagraph() {
        this.hasAnnotation = false;
        this.lineIndex = 0;
        this.segmentIndex = -1;
        this.startOffset = 0;
        this.endOffset = 0;
        this.usedHeight = 0;
        this.leftMargin = 0;
        this.lineCount = 0;
        this.maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchHitCount = 0;
        searchLength = 0;
        chapterBuffer = null;
        overflowed = false;
        keepTogether = false;
        keepEnd = false;
        hitTolerance = 0;
        vertical = false;
        touchLayer = new CommentBadge();
    }

    public TxtParagraph(StringBuffer paragraph, LayoutConstants layout,
                        ReadSettings settings, String bookId, String chapterId,
                        int drawHeight, boolean vertical) {
        this.hasAnnotation = false;
        this.lineIndex = 0;
        this.segmentIndex = -1;
        this.startOffset = 0;
        this.endOffset = 0;
        this.usedHeight = 0;
        this.leftMargin = 0;
        this.lineCount = 0;
        this.maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchHitCount = 0;
        searchLength = 0;
        chapterBuffer = null;
        overflowed = false;
        keepTogether = false;
        keepEnd = false;
        hitTolerance = 0;
        touchLayer = new CommentBadge();
        this.vertical = vertical;
        // Full-width spaces are turned into ASCII spaces before normalizeText runs, so later
        // layout and blank-line checks see a single space character.
        this.text = new StringBuffer(normalizeText(paragraph.toString().replace('　', ' ')));
        if (AppConfig2.flagBf) {
            dumper.convert(this.text);
        }
        // Every slot starts at -1. The layout helper writes a start index into one slot per line
        // it produces.
        lineStarts = allocLineStarts(this.text.length(), false);// 初始化数组
        if (vertical) {
            // The vertical layout works from the original paragraph and returns both the positions
            // and the text it laid out, so this.text is replaced with that returned buffer.
            Object[] layoutArray = layout.layoutVertical(paragraph, lineStarts);
            charX = (float[]) layoutArray[0];
            this.text = (StringBuffer) layoutArray[1];
        } else {
            charX = layout.layout(text, lineStarts, drawHeight);
        }
        this.leftMargin = layout.getLeftMargin();
        // A null position array makes the constructor lay the text out again once, with a
        // lineStarts array twice as long. For example, 47 slots grow to 94.
        if (charX == null) {
            lineStarts = allocLineStarts(text.length(), true);// 初始化数组
            if (vertical) {
                Object[] layoutArray = layout.layoutVertical(paragraph, lineStarts);
                charX = (float[]) layoutArray[0];
                this.text = (StringBuffer) layoutArray[1];
            } else {
                charX = layout.layout(text, lineStarts, drawHeight);
            }
        }
        // Moves lineIndex to the first used slot. If layout filled no slot, it falls back to 0.
        for (lineIndex = 0; lineIndex < lineStarts.length
                && lineStarts[lineIndex] == -1; lineIndex++) {
            ;
        }
        if (lineIndex == lineStarts.length) {
            lineIndex = 0;
        }
        this.settings = settings;
        this.bookId = bookId;
        this.chapterId = chapterId;
        overflowed = false;
        touchLayer.setPage(this);
        // Settings that are not passed in fall back to the shared instance before refreshSettings
        // reads them.
        if (this.settings == null) {
            this.settings = ReadSettings.getInstance();
        }
        refreshSettings();
    }

    /**
     * Reports the vertical flag given to the constructor.
     */
    @Override
    public boolean isReady() {
        return vertical;
    }

    /**
     * Sizes lineStarts from the current text length and settings, or doubles the old size when
     * reAlloc is set and an array exists. Example: 100 characters at text size 30 or less give 20;
     * if left plus right margin is under 50, the local value 80 minus that sum exceeds 30, so 25
     * more are added; 2 more give 47, capped at the text length. The result is at least 1 and
     * every slot is set to -1.
     */
    protected int[] allocLineStarts(int length, boolean reAlloc) {
        int n = 0;
        if (lineStarts != null && reAlloc) {
            n = lineStarts.length * 2;
        } else {
            if (ReadSettings.getInstance().getTextSize() > 30)
                n = text.length() / 3 + 5;
            else
                n = text.length() / 5;
            int lineSpacing = 80 - (ReadSettings.getInstance().getMarginLeft() + ReadSettings.getInstance().getMarginRight());
            if (lineSpacing > 30)
                n += (text.length() / 4);
            n += 2;
            if (n > text.length()) {
                n = text.length();
            }
        }
        n = Math.max(1, n);
        lineStarts = new int[n];
        for (int i = 0; i < lineStarts.length; i++) {
            lineStarts[i] = -1;
        }
        return lineStarts;
    }

    /**
     * Must run after settings is set, because it reloads lineSpacing and the underline flag from
     * it.
     */
    protected void refreshSettings() {
        lineSpacing = settings.getLineSpacing();
        if (settings.getUnderlineStyle() != null) {
            hasAnnotation = true;
        } else {
            hasAnnotation = false;
        }
    }

    protected int textLength() {
        return text.length();
    }

    protected int currentLineStart() {
        return lineStarts[lineIndex];
    }

    /**
     * Finds the slot of the line that holds offset, searching forward from lineIndex. It returns 0
     * when offset lies before the current line, and returns the last used slot as soon as the loop
     * reaches it. Example: with starts [0,12,25,-1] and lineIndex 0, offset 15 returns 1 because
     * 12 is at most 15 and 15 is below 25, and offset 30 reaches slot 2, the last used slot, and
     * returns 2.
     */
    @Override
    public int getLineStart(int offset) {
        if (offset < lineStarts[lineIndex]) {
            return 0;
        }
        for (int i = lineIndex; i <= getLineCount(); ++i) {
            if (lineStarts[i] == -1) {
                continue;
            }
            if (i != getIndex()) {
                if (offset < lineStarts[i]) {
                    continue;
                }
                if (i + 1 < lineStarts.length) {
                    if (offset < lineStarts[i + 1]) {
                        return i;
                    }
                }
                continue;
            }
            else {
                return i;
            }

        }
        return 0;
    }

    /**
     * Clamps line into the array. If that slot is used, it makes it the current line and returns
     * true. An unused slot leaves lineIndex unchanged and returns false.
     */
    @Override
    public boolean isLineEnd(int line) {
        if (line < 0) {
            line = 0;
        }
        if (line >= lineStarts.length) {
            line = lineStarts.length - 1;
        }
        if (lineStarts[line] == -1) {
            return false;
        }

        lineIndex = line;
        return true;
    }

    /**
     * Returns the stored top of the first line from the last layout.
     */
    @Override
    public float getWidth() {
        return top;
    }

    @Override
    public float getHeight() {
        return usedHeight;
    }

    /**
     * The count of used slots is cached in lineCount and recounted only while it is 0. Image pages
     * return the stored value without counting.
     */
    @Override
    public int getLineCount() {
        if (isSpecialPage) {
            return lineCount;
        }
        if (lineCount == 0) {
            for (int i = 0; i < lineStarts.length; ++i) {
                if (lineStarts[i] != -1) {
                    ++lineCount;
                }
            }
        }
        return lineCount;
    }

    /**
     * Computed once: pageCount stays cached after the first call. It looks for text enclosed by
     * two IMAGE_TAG entries with IMAGE_CHAR entries between them and reads that image's height.
     * Example: height 500, tail 10 and lineSpacing 20 give (500 + 10 + 19) / 30 = 17 after
     * truncation, plus 1, so 18. Without an image the result is 0.
     */
    @Override
    public int indexOfText(int tail, String id) {
        if (pageCount == -1) {
            for (int i = 0; i < charX.length; i++) {
                if (charX[i] == LayoutConstants.IMAGE_TAG) {
                    StringBuilder sb = new StringBuilder(text.length());
                    while (charX[++i] == LayoutConstants.IMAGE_CHAR) {
                        sb.append(text.charAt(i));
                    }
                    if (charX[i] == LayoutConstants.IMAGE_TAG) {
                        isSpecialPage = true;
                        pageCount = (int) (((BitmapUtil.getImageHeight(sb.toString(), id,
                                chapterId) + tail)
                                + lineSpacing - 1) / (lineSpacing + tail));
                        pageCount++;
                    }
                }
            }
        }
        if (pageCount == -1) {
            pageCount = 0;
        }
        return pageCount;
    }

    /**
     * Picks the slot whose start equals offset. Otherwise it picks the slot before the first start
     * greater than offset, or before the first unused slot. Example: starts [0,12,25,-1] with
     * offset 15 give 1, and offset 30 gives 2. An offset below the first start gives -1, which
     * layoutLines treats as 0.
     */
    @Override
    public void setLineIndex(int offset) {
        for (int i = 0; i < lineStarts.length; ++i) {
            if (offset == lineStarts[i]) {
                lineIndex = i;
                break;
            } else {
                if (lineStarts[i] == -1) {
                    lineIndex = i - 1;
                    break;
                }
                if (offset < lineStarts[i]) {
                    lineIndex = i - 1;
                    break;
                }
            }
        }
    }

    /**
     * Returns the current line slot.
     */
    @Override
    public int getCharCount() {
        return lineIndex;
    }

    @Override
    public int getLineStartChar(int line) {
        if (line >= 0 && line < lineStarts.length) {
            return lineStarts[line];
        }
        return 0;
    }

    @Override
    public int getLineIndex(int line) {
        int count = getLineCount();
        if (count <= 0 || count > lineStarts.length) {
            return 0;
        } else {
            if (line >= count) {
                line = count - 1;
            }
            int real = lineIndex;
            int i = 0;
            for (; real < lineStarts.length && i < line; ++real) {
                if (lineStarts[real] != -1) {
                    i++;
                }
            }
            if (real == lineStarts.length || lineStarts[real] == -1) {
                if (real >= count && lineStarts[--count] != -1) {
                    return count;
                }
                else {
                    return lineIndex;
                }
            } else {
                return real;
            }
        }
    }

    /**
     * Reads the cached lineCount field directly, so it returns 0 until getLineCount has filled
     * that cache. The width reported is the x of the line's first shown character, found through
     * getLineOffset.
     */
    @Override
    public float getLineWidth(int line) {
        if (line >= 0 && line < lineCount) {
            int lineOffset = getLineOffset(line);
            if (lineOffset >= 0 && lineOffset < charX.length) {
                return charX[lineOffset];
            }
        }
        return 0;
    }

    /**
     * Only the last line gives a value: the x of the last character that has a real position. Any
     * other line gives 0.
     */
    @Override
    public float getCharWidth(int line) {
        if (line == lineCount - 1) {
            int offset = charX.length - 1;
            while (offset >= 0 && charX[offset] == LayoutConstants.NO_POSITION) {
                offset--;
            }
            if (offset >= 0) {
                return charX[offset];
            }
        }
        return 0;
    }

    @Override
    public boolean isChecked(int line) {
        return line == lineCount - 1 || isSpecialPage;
    }

    /**
     * Returns the character index where the current line starts.
     */
    @Override
    public int getParagraphCount() {
        return getLineStartChar(lineIndex);
    }

    /**
     * Converts a line's start character into a file offset through chapterBuffer. Image pages and
     * lines starting at 0 use the offset of character 0, and slots outside the array give 0.
     */
    @Override
    public long getOffset(int line) {
        if (isSpecialPage && chapterBuffer.length() > 0) {
            return chapterBuffer.getOffset(0);
        } else if (line >= 0 && line < lineStarts.length) {
            if (lineStarts[line] <= 0) {
                return chapterBuffer.getOffset(0);
            }
            return chapterBuffer.getOffset(lineStarts[line]);
        } else {
            return 0;
        }
    }

    /**
     * Records the start of each non-overlapping match of key, up to 300 in total. Matches are
     * added after any earlier ones until recycle runs. Example: "abab" with key "ab" stores 0 and
     * 2, and "aaa" with "aa" stores only 0, because the next search begins after the match.
     */
    @Override
    public void setText(String key) {
        int nextPos = text.indexOf(key, 0);
        searchLength = key.length();
        if (searchHits == null) {
            searchHits = new int[300];
        }
        while (searchHitCount < 300 && nextPos != -1) {
            int word = nextPos;
            searchHits[searchHitCount] = word;
            searchHitCount++;
            nextPos = word + key.length();
            nextPos = text.indexOf(key, nextPos);
        }
    }

    /**
     * Drops search results, so the next layout draws no search highlighting.
     */
    @Override
    public void recycle() {
        searchHits = null;
        searchLength = 0;
        searchHitCount = 0;
    }

    /**
     * After layout, vertical text gives back one lineSpacing. Horizontal text gains paragraph
     * spacing only when getCnt is -1, which means the whole paragraph fit. A paragraph cut off at
     * the page end adds no spacing.
     */
    @Override
    public float measureTextAt(PageBitmap pageBitmap, Paint paint, float top, int mHeight,
                               boolean textLayer) {
        top = measureWrappedText(pageBitmap, paint, top, false, mHeight, textLayer);
        if (this.vertical) {
            top -= lineSpacing;
        } else if (getCnt() == -1) {
            top = top + ReadSettings.getInstance().getParagraphSpacing();
        }
        return top;
    }


    @Override
    public String getContent() {
       String content = "";
        if (isSpecialPage) {
            String chapterContent = text.toString();
            int startIndex = 0;
            int endIndex = 0;
            while (startIndex < chapterContent.length()
                    && chapterContent.charAt(startIndex) != '\u001e') {
                startIndex++;
            }
            while (endIndex < chapterContent.length()
                    && chapterContent.charAt(endIndex) != '\u0017') {
                endIndex++;
            }
            try {
                content = BitmapUtil.getImageDir(bookId, chapterId) + "/"
                        + chapterContent.substring(startIndex + 1, endIndex);
            } catch (Exception e) {
                e.printStackTrace();
                content = "";
            }

        }
        return content;
    }


    /**
     * Lays out and draws the lines, then highlights saved notes on top. Highlight failures are
     * only logged, so the page text still appears. Horizontal text is then checked against the ad
     * slot with noteEnd true.
     */
    @Override
    public float measureWrappedText(PageBitmap pageBitmap, Paint paint, float top, boolean computeOnly, int mHeight,
                                    boolean textLayer) {
        top = layoutLines(pageBitmap, paint, top, computeOnly, mHeight, textLayer);
        if (segmentIndex != -1) {
            setTouchPoint(0, 0);
        }
        try {
            drawHighlights(pageBitmap, pageBitmap.getTextCanvas());
        } catch (Throwable e) {
            Logger.e(e);
        }
        if(!vertical){
            top = adjustForPageEdge(pageBitmap, top, true);
        }
        return top;
    }

    /**
     * Fills each note's rectangles in its palette colour with a fixed alpha. The mask keeps the
     * RGB, and subtracting 0x6A000000 from that non-negative value leaves alpha 0x96. For example,
     * 0xFFFF0000 becomes 0x96FF0000.
     */
    public void drawHighlights(PageBitmap pageBitmap, TextCanvas canvas) {
        ArrayList<FavoriteNote> notes = HighlightStore.getNotes();
        if (notes == null) {
            return;
        }
        for (FavoriteNote note : notes) {
            List<Rect> rects = getHighlightRects(pageBitmap, note);
            if (rects != null && rects.size() > 0) {
                int color = HighlightStore.getColors()[note.getColorIndex()];
                color = (color & 0xFFFFFF) - 0x6A000000;
                for (Rect r : rects) {
                    canvas.fillRect(r.left, r.top, r.right, r.bottom, color);
                }
            }
        }
    }

    /**
     * Does the main horizontal layout pass, starting at lineIndex. Glyphs are added to the
     * canvas's per-buffer text and its flat x,y position array. The method returns early, leaving
     * segmentIndex at the stop slot, when the next line would pass mHeight or maxLines. It returns
     * the baseline for whatever follows this paragraph when every character was placed.
     */
    private float layoutLines(PageBitmap pageBitmap, Paint paint, float top, boolean computeOnly, int mHeight,
                          boolean textLayer) {
        TextCanvas mJNICanvas = pageBitmap.getTextCanvas();
        // realText and cxy gather the glyphs already queued for this buffer. n is the next free
        // index in cxy, since each glyph uses one x slot and one y slot.
        StringBuffer realText = mJNICanvas.getText(chapterBuffer.id);
        float[] cxy = mJNICanvas.getPositions(chapterBuffer.id);
        int n = realText.length() * 2;

        if (charX == null || charX.length <= 0) {
            return top;
        }

        float height = paint.getTextSize();

        if (vertical) {
            // Vertical text is handed off whole to the title painter, which returns the next top.
            return ChapterTitlePainter.getInstance().layoutTitle(text.toString(), charX, top, height + lineSpacing);
        }

        keepTogether = false;
        keepEnd = false;
        if (marks == null) {
            marks = new ArrayList<>();
        } else {
            marks.clear();
        }
        // The usable right edge is the page width minus the side padding. In page turn mode 1 on
        // full screen, the helper's left and right margins are also taken off.
        int size = PageBitmap.getSidePadding();
        int rightMargin = pageBitmap.getPageWidth() - size;
        if (settings.getPageTurnMode() == 1) {
            if (settings.isFullScreen()) {
                Rect area = PageTurnHelper.getMargin();
                rightMargin -= (area.left + area.right);
            }
        }
        if (settings.getBoldStyle() != null) {
            paint.setFakeBoldText(true);
        } else {
            paint.setFakeBoldText(false);
        }
        if (settings.getItalicStyle() != null) {
            paint.setTextSkewX((float) -0.3);
        } else {
            paint.setTextSkewX((float) 0.0);
        }
        // this.top stores the upper edge of the first line, the baseline minus the text size. The
        // highlight rectangles are measured from it.
        this.top = top - height;
        if (lineIndex == -1) {
            lineIndex = 0;
        }
        // segmentIndex begins at the first drawn slot and goes up by one at each line break, so
        // layout can compare it with maxLines.
        segmentIndex = lineIndex;
        int i = lineStarts[lineIndex];
        if (i == -1) {
            return top;
        }
        // col stays true until the first line's underline is drawn, so only that first underline
        // uses the current baseline.
        boolean col = true;
        int start = i;
        outer:
        for (; i < text.length(); i++) {
            int rawText = (int) charX[i];
            if (rawText == LayoutConstants.SKIP) {
                continue;
            }
            // The underline for a new line is drawn when its first character is reached, before
            // top moves down for that line. That is why later lines predict their baseline as top
            // plus one line step.
            if (charX[i] < LayoutConstants.NO_POSITION
                    && (col || charX[i] < charX[i - 1] + (float) 0.001)) {
                float yOffset;
                if (col) {
                    yOffset = top;
                } else {
                    yOffset = top + height + lineSpacing;
                }
                if (yOffset < mHeight) {
                    int lineNo = getLineStart(i);
                    if (hasAnnotation) {
                        float end = rightMargin
                                - PanelPadding.paddingRight;
                        // On the last line, the underline ends one text height past the final
                        // positioned character instead of at the right edge. It is still capped at
                        // that edge.
                        if (lineNo == getLineCount() - 1) {
                            int k = charX.length - 1;
                            while (k >= i
                                    && charX[k] > (LayoutConstants.NO_POSITION - 0.1)) {
                                k--;
                            }
                            end = charX[k] + height;
                            if (end > rightMargin
                                    - PanelPadding.paddingRight) {
                                end = rightMargin
                                        - PanelPadding.paddingRight;
                            }
                        }
                        mJNICanvas.drawLine(
                                charX[getLineOffset(lineNo)],
                                Utils.dpToPxInt(3.0F) + yOffset, end, yOffset
                                        + Utils.dpToPxInt(3.0F));
                    }
                    col = false;
                }
            }
            if (rawText != LayoutConstants.NO_POSITION) {
                char c = text.charAt(i);
                if (segmentIndex < lineStarts.length
                        && segmentIndex >= 0
                        && lineStarts[segmentIndex] < charX.length
                        && lineStarts[segmentIndex] >= 0) {
                    // Reading the line's first x through its decimal string, times 100, gives its
                    // hundredths digit as printed. If the whole part of that result is odd, every
                    // character of the line goes through LayoutConstants.convert. For example,
                    // 12.35 gives 1235, which is odd, and 12.34 gives 1234, which is even.
                    float value = new BigDecimal(Float
                            .toString(charX[lineStarts[segmentIndex]]))
                            .multiply(new BigDecimal(100)).floatValue();
                    if (lineStarts[segmentIndex] != -1
                            && (((int) (value)) % 2) == 1) {
                        c = LayoutConstants.convert(c);
                    }
                }
                int pos;
                if (rawText == LayoutConstants.IMAGE_TAG) {
                    // the characters between two image tags name the image
                    StringBuilder sb = new StringBuilder(text.length());
                    pos = i;
                    while (true) {
                        // Collects the IMAGE_CHAR run after the tag as the image name. pos moves
                        // to the first entry after that run, which must be a second IMAGE_TAG for
                        // an image to be drawn.
                        int next = pos + 1;
                        if (next < charX.length) {
                            if (charX[next] == LayoutConstants.IMAGE_CHAR) {
                                sb.append(text.charAt(next));
                                pos = next;
                                continue;
                            }
                            pos = next;
                        }
                        if (charX[pos] == LayoutConstants.IMAGE_TAG) {
                            BitmapUtil.setMaxHeight(mHeight);
                            // drawImage returns the height used, which is added to top. An image
                            // that passes mHeight in a real draw saves positions, marks the block
                            // as overflowed and not an image page, and stops.
                            top = BitmapUtil.drawImage(pageBitmap,
                                    mJNICanvas.new NoteText(sb.toString(),
                                            bookId, chapterId), paint, top,
                                    computeOnly)
                                    + top;
                            if (top > mHeight && !computeOnly) {
                                mJNICanvas.setPositions(chapterBuffer.id, cxy);
                                overflowed = true;
                                setFlag(false);
                                usedHeight = top - this.top;
                                segmentIndex = 0;
                                return top;
                            }
                            overflowed = false;
                            // A fitted image advances segmentIndex by the number of characters
                            // consumed. It marks the block as an image page and carries on after
                            // the closing tag.
                            segmentIndex = segmentIndex + (pos - i);
                            setFlag(true);
                            start = pos;
                            i = start;
                            continue outer;
                        }
                        break;
                    }
                } else {
                    pos = i;
                }
                // A new line is detected when x fails to grow by more than 0.001 over the previous
                // character, which is the wrap the layout helper left behind.
                if (pos != start
                        && charX[pos] < charX[pos - 1] + (float) 0.001
                        && rawText != LayoutConstants.NO_POSITION) {
                    // If an ad slot claims this baseline, top is pushed below it and the character
                    // is processed again. On the second pass adTop is already set, so the
                    // adjustment returns top unchanged and the line break goes ahead.
                    float newTop = adjustForPageEdge(pageBitmap, top, false);
                    if (newTop > top) {
                        top = newTop;
                        i = pos - 1;
                        continue;
                    }
                    ++segmentIndex;
                    top = top + (height + lineSpacing);
                    float limit = mHeight;
                    // When the second clause is reached, top is below the limit, so top - limit is
                    // negative. The check therefore stops once a positive maxLines equals
                    // segmentIndex.
                    if (top >= limit || (top - limit < 10.0F) && (maxLines > 0)
                            && (segmentIndex == maxLines)) {
                        if (debug) {
                            Log.e("TXTParagraph-->show", "charDraw = " + c);
                            Log.e("TXTParagraph-->show",
                                    "yOffset:" + top + "drawHeight:" + mHeight + ":" + text.toString());
                        }
                        mJNICanvas.setPositions(chapterBuffer.id, cxy);
                        usedHeight = top - this.top;
                        return top;
                    }
                }
                if (c != '\ufffd' && c != '\000') {
                    // A search hit is drawn at once on a filled box reaching 1 pixel past the
                    // glyph on each side, and it is not added to realText or cxy. The text colour
                    // inverts the highlight's bits below the top two and forces full alpha. For
                    // example, 0xFFFFFF00 gives 0xFF0000FF.
                    if (searchLength != 0 && isInSearchHit(pos)) {
                        mJNICanvas.fillRect(charX[pos] - 1, top - paint.getTextSize()
                                + 4, charX[pos]
                                + paint.measureText((new StringBuilder())
                                .append(text.charAt(pos)).toString()) + 1,
                                top + 4,
                                settings.getSearchHighlightColor());
                        mJNICanvas.setColor(0xff000000 | (~(settings
                                .getSearchHighlightColor() << 2) >> 2));
                        mJNICanvas.drawChar(c, charX[pos], top);
                    } else {
                        realText.append(c);
                        int yIndex = n + 1;
                        // cxy goes through Utils.ensureFloatArray with the index of the y slot
                        // before the x,y pair is written.
                        cxy = Utils.ensureFloatArray(cxy, yIndex);
                        cxy[n] = charX[pos];
                        cxy[yIndex] = top;
                        n += 2;
                    }
                }
                // Moves i to pos, so entries an image scan stepped over are not visited again.
                i = pos;
            }
        }
        // The whole paragraph fit. segmentIndex -1 marks it complete, and the comment badge goes
        // to the last queued glyph. If the index lookup fails, the catch places the badge at 0,0.
        mJNICanvas.setPositions(chapterBuffer.id, cxy);
        segmentIndex = -1;
        try {
            setTouchPoint(cxy[n - 2], cxy[n - 1]);
        } catch (Throwable e) {
            Logger.e(e);
            setTouchPoint(0, 0);
        }
        usedHeight = top - this.top;
        return top + (height + lineSpacing);
    }

    /**
     * Places the page's ad slot the first time a baseline falls strictly inside the ad height
     * below adAnchor; a positive adTop blocks any later placement. Example: anchor 800, ad height
     * 200, top 850 and spacing 60 with noteEnd false give adTop 910 and return 1110. With noteEnd
     * true they give adTop 790, adBottom 990 and return 1050.
     */
    private float adjustForPageEdge(PageBitmap pageBitmap, float top, boolean noteEnd) {
        if (pageBitmap.hasAd) {
            float end = pageBitmap.adAnchor;
            if (pageBitmap.adTop <= 0 && top > end
                    && top < end + ReadAdManager.getInstance().getAdHeight()) {
                float start = top;
                int offest = getSpacing();
                pageBitmap.adTop = start + (noteEnd ? -offest : offest);
                pageBitmap.adBottom = pageBitmap.adTop
                        + ReadAdManager.getInstance().getAdHeight();
                top = pageBitmap.adBottom
                        + (noteEnd ? offest : 0);
            }
        }
        return top;
    }

    /**
     * Example: text size 18 and lineSpacing 20 give a char height of 30, a third of which is 10,
     * so (20 + 10) * 1.5 = 45.
     */
    private int getSpacing() {
        int charHeight = ReadSettings.getInstance().getTextSize() + 12;
        int charSpacing = lineSpacing;
        return (int) ((charSpacing + (charHeight / 3)) * 1.5f);
    }

    /**
     * Moves the mark with the same id, or adds a new one. It does nothing before layoutLines has
     * created the list.
     */
    protected void putMark(int id, int x, int y) {
        if (marks != null) {
            int n = marks.size();
            for (int i = 0; i < n; ++i) {
                if (marks.get(i).getId() == id) {
                    marks.get(i).setPosition(x, y);
                    return;
                }
            }
            PageMetrics nbp = new PageMetrics();
            nbp.setId(id);
            nbp.setPosition(x, y);
            marks.add(nbp);
        }
    }

    /**
     * Returns the index of the last character before the next used line start above 0. If there is
     * no later line, it returns the paragraph's last character.
     */
    protected final int nextLineStart(int lineIndex) {
        int nextIndex = lineIndex + 1;
        for (; nextIndex < lineStarts.length; ++nextIndex) {
            if (lineStarts[nextIndex] != -1 && lineStarts[nextIndex] != 0) {
                return lineStarts[nextIndex] - 1;
            }
        }
        return text.length() - 1;
    }

    /**
     * Returns the last used slot, meaning the paragraph's final line, or 0 if none is used.
     */
    @Override
    public int getIndex() {
        for (int i = lineStarts.length - 1; i >= 0; --i) {
            if (lineStarts[i] != -1) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first used slot, or 0 if none is used.
     */
    @Override
    public int getPageIndex() {
        for (int i = 0; i < lineStarts.length; ++i) {
            if (lineStarts[i] != -1) {
                return i;
            }
        }
        return 0;
    }


    /**
     * For the first line only, skips ahead while x keeps growing to the first character lying more
     * than 1 pixel right of the left padding. It can also stop on a character at the padding whose
     * next character lies past it. If x drops first, or the line is not the first, the slot's
     * stored start is returned.
     */
    @Override
    public int getLineOffset(int line) {
        if (lineStarts[line] == -1) {
            return 0;
        }
        if (line == getPageIndex()) {
            int pos = lineStarts[line];
            for (; pos < text.length() && pos < charX.length; pos++){
                if (pos + 1 >= charX.length
                        || !(charX[pos] <= charX[pos + 1])) {
                    break;
                }
                if ((charX[pos] < PanelPadding.paddingLeft + 0.0001)
                        && (pos + 1 < text.length())
                        && (charX[pos + 1] > PanelPadding.paddingLeft + 1)
                        || charX[pos] > PanelPadding.paddingLeft + 1) {
                    return pos;
                }
            }
        }
        return lineStarts[line];
    }

    @Override
    public long getStartOffset() {
        return startOffset;
    }

    @Override
    public int getPageRow(int line) {
        if (lineIndex < 0 || lineStarts == null
                || lineStarts.length <= lineIndex) {
            return 0;
        }
        if (lineIndex != 0 && line < lineStarts[lineIndex]) {
            return 0;
        } else if (segmentIndex == -1) {
            return text.length() - line;
        } else {
            return lineStarts[segmentIndex] - line;
        }
    }

    /**
     * The next slot bounds the line. If the next slot is unused or the array ends, the line is
     * treated as open-ended. It returns -1 only when offset lies before the first used start.
     */
    protected int findLineContaining(int offset) {
        for (int i = 0; i < lineStarts.length; ++i) {
            if (lineStarts[i] == -1) {
                continue;
            }
            // 防止越界
            if ((i + 1) < lineStarts.length) {
                if (lineStarts[i + 1] != -1) {
                    if (lineStarts[i] <= offset && lineStarts[i + 1] > offset) {
                        return i;
                    }
                } else {
                    if (lineStarts[i] <= offset) {
                        return i;
                    }
                }
            } else {
                if (lineStarts[i] <= offset) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public StringBuffer getBuffer() {
        return text;
    }

    /**
     * Returns the text from the line's start through the end of the paragraph, not just that line.
     */
    @Override
    public String getLineText(int i) {
        if (lineStarts[i] == -1) {
            return "";
        }
        return text.substring(lineStarts[i], text.length());
    }

    @Override
    public void setStartOffset(long offset) {
        this.startOffset = offset;
    }

    @Override
    public long getFileOffset() {
        return endOffset;
    }

    @Override
    public void setEndOffset(long offset) {
        this.endOffset = offset;
    }


    /**
     * Counts characters from the current line start to the stop slot, or to the text end when the
     * whole paragraph fit.
     */
    public int getCurrentLineLength() {
        if (segmentIndex == -1) {
            return text.length() - lineStarts[lineIndex];
        }
        return lineStarts[segmentIndex] - lineStarts[lineIndex];
    }

    /**
     * Checks each stored match in turn. A position is inside a match when it lies in [start, start
     * + searchLength).
     */
    protected final boolean isInSearchHit(int pos) {
        for (int i = 0; i < searchHitCount; ++i) {
            if (pos >= searchHits[i] && pos < searchHits[i] + searchLength) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCnt() {
        return segmentIndex;
    }

    @Override
    public ChapterBuffer getLineInfo() {
        return chapterBuffer;
    }

    @Override
    public void setLineInfo(ChapterBuffer info) {
        chapterBuffer = info;
    }

    /**
     * Maps a character index in chapterBuffer to a file offset, clamped to the last character. On
     * '\n', '\r' or '\000' it returns -1. In reverse mode it instead steps back past those
     * characters and returns the offset just after the last other character. An index equal to the
     * buffer length returns the last character's offset negated.
     */
    @Override
    public long getOffsetAt(int index, boolean isReverse) {
        if (chapterBuffer == null || chapterBuffer.length() == 0) {
            return -1;
        }
        int testIndex = index;
        if (testIndex >= chapterBuffer.length()) {
            testIndex = chapterBuffer.length() - 1;
        }
        if (chapterBuffer.getText().charAt(testIndex) == '\n'
                || chapterBuffer.getText().charAt(testIndex) == '\r'
                || chapterBuffer.getText().charAt(testIndex) == '\000') {
            if (isReverse) {
                --testIndex;
                while (testIndex >= 0) {
                    if (chapterBuffer.getText().charAt(testIndex) != '\n'
                            && chapterBuffer.getText().charAt(testIndex) != '\r'
                            && chapterBuffer.getText().charAt(testIndex) != '\000') {
                        return chapterBuffer.getOffset(testIndex + 1);
                    }
                    testIndex--;
                }
            }
            return -1;
        }
        if (index == chapterBuffer.length()) {
            return -1 * chapterBuffer.getOffset(testIndex);
        } else {
            return chapterBuffer.getOffset(testIndex);
        }
    }

    @Override
    public float getPositionWidth(int index, float x) {
        if (charX == null || charX.length == 0) {
            return 0;
        }
        int lineNo = getCharIndexAt(index, x);
        return charX[lineNo];
    }

    /**
     * Returns the right edge of the character at x: the next character's x if it is on the same
     * line. If the next character wraps, it returns the right margin, reduced in page turn mode 1.
     * If the next character has no position or does not exist, it returns the character's own x
     * plus h.
     */
    @Override
    public float measureLine(int width, int index, float x, int h, boolean border) {
        int lineNo = getCharIndexAt(index, x);
        if (lineNo + 1 < charX.length
                && charX[(lineNo + 1)] != LayoutConstants.NO_POSITION) {
            if (charX[(lineNo)] > charX[(lineNo + 1)]) {
                int size = PageBitmap.getSidePadding();
                int rightMargin = width - size;
                if (settings.getPageTurnMode() == 1) {
                    Rect area = PageTurnHelper.getMargin();
                    rightMargin -= (area.left + area.right);
                }
                return rightMargin - PanelPadding.paddingRight;
            }
            return charX[(lineNo + 1)];
        }
        return charX[(lineNo)] + h;
    }

    /**
     * Scans from the clamped index to the character whose span covers x. A span runs from its x to
     * the next character's x. A character at or left of the padding also matches when x is not
     * past it, and a line's last character matches when x lies beyond it and the next character
     * wraps back. Reaching the end returns the last index.
     */
    @Override
    public int getCharIndexAt(int index, float x) {
        if (charX == null || charX.length == 0) {
            return 0;
        }
        int offset;
        if (index >= charX.length) {
            offset = charX.length - 1;
        } else {
            offset = index;
        }
        if (offset < 0) {
            offset = 0;
        }
        for (; offset < charX.length; offset++){
            if (offset + 1 > charX.length - 1) {
                return offset;
            } else if ((offset == 0)
                    && charX[offset] > PanelPadding.paddingLeft
                    && x <= charX[offset]) {
                return offset;
            } else if ((charX[(offset)] == PanelPadding.paddingLeft
                    && x <= charX[(offset)])
                    || (charX[(offset)] <= x && charX[(offset + 1)] > x)) {
                return offset;
            } else if (charX[(offset)] <= x
                    && charX[(offset + 1)] <= x
                    && charX[(offset)] >= charX[(offset + 1)]) {
                return offset;
            }
        }
        return index;
    }

    /**
     * Returns the id of the first mark within hitTolerance of the point on both axes.
     */
    @Override
    public String findTextAt(float x, float y) {
        if (marks == null) {
            return null;
        }
        int n = marks.size();
        for (int k = 0; k < n; k++) {
            PageMetrics mark = marks.get(k);
            if (Math.abs(mark.getX() - x) <= hitTolerance
                    && Math.abs(mark.getY() - y) <= hitTolerance) {
                return String.valueOf(mark.getId());
            }
        }
        return null;
    }

    @Override
    public boolean isEmptyChapter() {
        return isSpecialPage;
    }

    @Override
    public boolean isLocked() {
        return overflowed;
    }

    @Override
    public void setFlag(boolean isSpecialPage) {
        this.isSpecialPage = isSpecialPage;
    }

    /**
     * Searches forward from index for the first character with a real x. It returns -1 if none is
     * found.
     */
    @Override
    public float getOffsetWidth(int index) {
        for (int i = index; i >= 0 && i < charX.length; ++i) {
            if (charX[i] != LayoutConstants.NO_POSITION) {
                return charX[i];
            }
        }
        return -1;
    }

    @Override
    public int[] getRangeOf(int index) {
        return findBreakRange(index, text, false);
    }

    /**
     * Returns the next real x after start. It returns -1 if a character sitting at the left
     * padding, meaning a new line, comes first, or if nothing follows.
     */
    protected float findNextX(float[] cxy, int start) {
        for (int i = start + 1; i >= 0 && i < cxy.length; ++i) {
            if (cxy[i] == PanelPadding.paddingLeft
                    || cxy[i] == PanelPadding.paddingLeft + 0.01f) {
                return -1;
            } else if (cxy[i] != LayoutConstants.NO_POSITION) {
                return cxy[i];
            }
        }
        return -1;
    }

    public boolean isKeepTogether() {
        return keepTogether;
    }

    public boolean isKeepEnd() {
        return keepEnd;
    }

    /**
     * Looks only at the last used line and reports whether everything from its start to the text
     * end is full-width space, tab, space, NUL, CR or LF.
     */
    @Override
    protected boolean isTopAligned() {
        if (lineStarts.length <= 0) {
            return false;
        } else {
            for (int i = (lineStarts.length - 1); i >= 0; i--) {
                if (lineStarts[i] >= 0) {
                    int k;
                    for (k = lineStarts[i]; k < text.length(); k++) {
                        if (text.charAt(k) != '　' && text.charAt(k) != '\t'
                                && text.charAt(k) != ' '
                                && text.charAt(k) != '\000'
                                && text.charAt(k) != '\r'
                                && text.charAt(k) != '\n') {
                            break;
                        }
                    }
                    return k >= text.length();
                }
            }
        }
        return false;
    }

    /**
     * Uses the same blank test as isTopAligned, applied from the first used line. It is true only
     * when the whole shown paragraph is blank.
     */
    @Override
    protected boolean isBottomAligned() {
        if (lineStarts.length <= 0) {
            return false;
        } else {
            for (int i = 0; i < lineStarts.length; i++) {
                if (lineStarts[i] >= 0) {
                    int k;
                    for (k = lineStarts[i]; k < text.length(); k++) {
                        if (text.charAt(k) != '　' && text.charAt(k) != '\t'
                                && text.charAt(k) != ' '
                                && text.charAt(k) != '\000'
                                && text.charAt(k) != '\r'
                                && text.charAt(k) != '\n') {
                            break;
                        }
                    }
                    return k >= text.length();
                }
            }
        }
        return false;
    }

    @Override
    public void setCount(int count) {
        this.maxLines = count;
    }

    /**
     * Badge placed by setTouchPoint at the last glyph of a fully laid-out paragraph. It is drawn
     * and hit-tested only while the comment badge setting is on.
     */
    CommentBadge touchLayer;

    /**
     * The badge keeps a real position only when segmentIndex is -1. A paragraph cut off by the
     * page moves it to 0,0, so no badge sits mid-paragraph. The return value is always 0.
     */
    public float setTouchPoint(float x, float y) {
        if (segmentIndex == -1) {
            touchLayer.setPosition(x, y);
        }
        else {
            touchLayer.setPosition(0, 0);
        }
        return 0;
    }

    @Override
    public void draw2(Canvas canvas, Paint paint) {
        if (touchLayer != null && settings.isCommentBadgeEnabled()) {
            touchLayer.draw2(canvas, paint);
        }
    }

    @Override
    public boolean hitTest(float x, float y, int type) {
        if (touchLayer != null && settings.isCommentBadgeEnabled()) {
            return touchLayer.hitTest(x, y, type);
        }
        return false;
    }

    @Override
    public float layout(float x, float y, int drawHeight) {
        return 0;
    }

    public float getTopLine() {
        return top;
    }

    /**
     * Returns the x of the current line's first character, or of character 0 when lineIndex is 0.
     */
    public float getCurrentLineX() {
        if (charX == null) {
            return 0;
        }
        if (charX.length == 0) {
            return 0;
        }
        if (lineIndex > 0) {
            int left_index = lineStarts[lineIndex];
            return charX[left_index];
        } else {
            return charX[0];
        }
    }

    /**
     * After a cut-off layout, returns the x of the character just before the stop line. Otherwise
     * it returns the last positive x, or 0 if there is none.
     */
    public float getLastLineX() {
        if (charX == null) {
            return 0;
        }
        if (charX.length == 0) {
            return 0;
        }
        if (segmentIndex > 0) {
            int last = lineStarts[segmentIndex] - 1;
            return charX[last];
        } else {
            int i = charX.length - 1;
            while (i >= 0) {
                if (charX[i] > 0) {
                    break;
                }
                i--;
            }
            if (i == -1) {
                return 0;
            }
            return charX[i];
        }
    }

    public float getBottom() {
        return top+usedHeight;
    }

    /**
     * Copies layout state so the copy can select lines independently. lineStarts, charX and the
     * marks list are new containers, but text, chapterBuffer and the PageMetrics entries are
     * shared with the source. Search state is not copied, so it starts empty. The badge copies the
     * source badge, then is rebound to this block.
     */
    public TxtParagraph(TxtParagraph paragraph) {
        super(paragraph);
        this.hasAnnotation = false;
        this.lineIndex = 0;
        this.segmentIndex = -1;
        this.startOffset = 0;
        this.endOffset = 0;
        this.usedHeight = 0;
        this.leftMargin = 0;
        this.lineCount = 0;
        this.maxLines = 0;
        pageCount = -1;
        searchHits = null;
        searchHitCount = 0;
        searchLength = 0;
        chapterBuffer = null;
        overflowed = false;
        keepTogether = false;
        keepEnd = false;
        hitTolerance = 0;
        touchLayer = new CommentBadge();
        overflowed = false;
        text = paragraph.text;

        lineStarts = new int[paragraph.lineStarts.length];
        for (int i = 0; i < paragraph.lineStarts.length; i++) {
            lineStarts[i] = paragraph.lineStarts[i];
        }

        charX = new float[paragraph.charX.length];
        for (int i = 0; i < charX.length; i++) {
            charX[i] = paragraph.charX[i];
        }

        lineIndex = paragraph.lineIndex;
        segmentIndex = paragraph.segmentIndex;
        startOffset = paragraph.startOffset;
        endOffset = paragraph.endOffset;
        chapterBuffer = paragraph.chapterBuffer;
        if (paragraph.marks != null) {
            marks = new ArrayList<PageMetrics>();
            for (int i = 0, len = paragraph.marks.size(); i < len; i++) {
                marks.add(paragraph.marks.get(i));
            }
        } else {
            marks = paragraph.marks;
        }
        settings = paragraph.settings;
        bookId = paragraph.bookId;
        chapterId = paragraph.chapterId;
        isSpecialPage = paragraph.isSpecialPage;
        lineCount = paragraph.lineCount;
        usedHeight = paragraph.usedHeight;
        leftMargin = paragraph.leftMargin;
        pageCount = paragraph.pageCount;
        keepTogether = paragraph.keepTogether;
        keepEnd = paragraph.keepEnd;
        hitTolerance = paragraph.hitTolerance;
        top = paragraph.top;
        vertical = paragraph.vertical;
        if(touchLayer != null){
            touchLayer.copyFrom(paragraph.touchLayer);
            touchLayer.setPage(this);
        }
        if (settings == null) {
            this.settings = ReadSettings.getInstance();
        }
        // Recomputes lineSpacing and the underline flag from the copied settings instead of
        // copying them.
        refreshSettings();
    }

    /**
     * Builds one rectangle per drawn line that overlaps the note, after the note range is clipped
     * to this paragraph's file offsets. It returns null when the ranges do not overlap or no drawn
     * line falls inside.
     */
    List<Rect> getHighlightRects(PageBitmap pageBitmap, FavoriteNote note) {
        if (note.getEndOffset() > startOffset && note.getStartOffset() < endOffset) {
            List<Rect> rs = null;

            int rightMargin = pageBitmap.getPageWidth() - PageBitmap.getSidePadding();
            if (settings.getPageTurnMode() == 1 && settings.isFullScreen()) {
                Rect area = PageTurnHelper.getMargin();
                rightMargin -= (area.left + area.right);
            }
            int mRight = rightMargin - PanelPadding.paddingRight;

            long startOffset = 0;
            if(this.startOffset > note.getStartOffset()){
                startOffset = this.startOffset;
            }else{
                startOffset = note.getStartOffset();
            }
            int index_01 = 0;
            // index_01 is the character just before the first one whose file offset passes the
            // clipped start, which is the note's first character. It stays 0 if no offset passes.
            for (int k = 0; k < text.length(); k++) {
                if (chapterBuffer.getOffset(k) > startOffset) {
                    index_01 = k - 1;
                    break;
                }
            }

            // lineStart_index is the last used line starting at or before index_01, and never
            // below 0.
            int i = lineStarts.length - 1;
            while(i >= 0){
                if(lineStarts[i] != -1 && index_01 >= lineStarts[i]){
                    break;
                }

                i--;
            }

            int lineStart_index = i;
            if(lineStart_index < 0){
                lineStart_index = 0;
            }


            long endOffset = 0;

            if(this.endOffset < note.getEndOffset()){
                endOffset = this.endOffset;
            }else{
                endOffset = note.getEndOffset();
            }
            // index_02 is the character before the first one reaching the clipped end, or the last
            // character. lineEnd_index is the slot before the first used line starting after it.
            int index_02 = text.length() - 1;
            for (i = 0; i < text.length(); i++) {
                if (chapterBuffer.getOffset(i) >= endOffset) {
                    index_02 = i - 1;
                    break;
                }
            }
            int lineEnd_index = lineCount - 1;
            for(i = 0; i < lineStarts.length; i++){
                if(lineStarts[i] != -1 && index_02 < lineStarts[i]){
                    lineEnd_index = i - 1;
                    break;
                }
            }

            float h = getScaledPadding();
            float w = ReadSettings.getInstance().getCharSpacing();
            int z = 0;
            int maxLen = 0;
            // Only lines drawn on this page are visited: from lineIndex up to the stop slot minus
            // one, or to the last line when the paragraph was completed.
            if(segmentIndex > -1){
                maxLen = segmentIndex;
            }else{
                maxLen = lineCount;
            }
            maxLen--;
            for (z = 0; z <= maxLen - lineIndex; z++) {
                if (lineIndex + z < lineStart_index||lineIndex + z > lineEnd_index) {
                    continue;
                }
                // Each line is one lineSpacing + h below the previous one. lineSpacing / 2 is
                // integer division, so 15 adds 7.
                float yb = top + (lineSpacing + h) * z;
                float yt = yb + h + lineSpacing / 2;
                // A line overlapping the ad slot is moved down by the ad height plus getSpacing,
                // matching where layoutLines pushed the text.
                if (pageBitmap.hasAd && ((yb > pageBitmap.adTop && yb < pageBitmap.adBottom) || (yt > pageBitmap.adTop && yt < pageBitmap.adBottom))) {
                    float offest = (pageBitmap.adBottom - pageBitmap.adTop) + getSpacing();
                    yb += offest;
                    yt += offest;
                }
                float startX;
                // The first line starts at the note's first character and later lines start at
                // their line start, each shifted left by half the character spacing.
                if(lineIndex + z == lineStart_index){
                    startX = charX[index_01] - w / 2;
                } else {
                    startX = charX[lineStarts[lineIndex + z]] - w / 2;
                }
                float endX = mRight;
                // On the last line, the right end is the final character's x plus h. If the next
                // character lies further right, it is pulled back to that character's x minus w,
                // or moved out to that x when it lies in between. The end is capped at the right
                // edge.
                if(lineIndex + z == lineEnd_index){
                    endX = charX[index_02] + h;
                    int index_03 = index_02 + 1;
                    float x2 = 0;
                    if(index_03 < charX.length){
                        x2 = charX[index_03];
                    }
                    if (x2 > endX){
                        endX = x2 - w;
                    }else if(x2 > charX[index_02]){
                        endX = x2;
                    }
                    endX = Math.min(endX, mRight);
                }
                if (rs == null) {
                    rs = new ArrayList<>();
                }
                rs.add(new Rect((int) startX, (int) yb, (int) (endX + w), (int) yt));
            }
            return rs;
        }
        return null;
    }

    /**
     * Draws the same rectangles as drawHighlights, using the caller's canvas and paint. Image
     * pages, a null note and empty text draw nothing.
     */
    @Override
    public void drawNote(PageBitmap pageBitmap, Canvas c, Paint p, FavoriteNote note) {
        if (isSpecialPage)
            return;
        if (note == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            return;
        }

        List<Rect> rs = getHighlightRects(pageBitmap, note);
        if (rs != null && rs.size() > 0) {
            for (Rect r : rs) {
                c.drawRect(r, p);
            }
        }
    }
}
