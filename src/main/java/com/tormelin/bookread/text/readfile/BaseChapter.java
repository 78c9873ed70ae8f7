/*
 * Base for the blocks a chapter is split into: text paragraphs, titles, images, avatars, author
 * notes, reload pages and reward pages. The static factories read one ChapterBuffer from a reader
 * and choose the concrete block from its type or from lock text. The reader positions before and
 * after that read are recorded as the block's offsets. Subclasses implement the layout, measuring
 * and hit-test contract declared here, while shared helpers compute break ranges, index-array
 * sizes, paragraph alignment modes and padding. Note marker bitmaps are static and shared by all
 * blocks, and their getters return null until prepareNoteBitmaps has stored them.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.bookread.text.textpanel.LayoutConstants;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.TextDraw;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.reader.AsyncLoader;
import com.tormelin.changdulib.chapter.ChapterBuffer;
import com.tormelin.changdulib.reader.TextFileEntry;
import com.tormelin.favorite.model.FavoriteNote;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.Utils;

import java.io.IOException;
import java.lang.ref.WeakReference;

public abstract class BaseChapter {
	public static final int MAX_PAGE_LINES = 10;
	public static final int MAX_CHAPTER_LENGTH = 30000;

	/**
	 * Index of the block; stays -1 unless set, as createChapter does for text paragraphs and the
	 * copy constructor does from its source.
	 */
	public int position = -1;

	protected BookChapterInfo chapterInfo;

	public abstract int getCharCount();

	public abstract int getPageRow(int frontFillCharNum);

	protected abstract boolean isTopAligned();

	protected abstract boolean isBottomAligned();

	protected int getLeftMargin() {
		return Utils.dpToPxInt(ReadSettings.getInstance().getPaddingLeft());
	}

	protected int getRightMargin() {
		return Utils.dpToPxInt(ReadSettings.getInstance().getPaddingRight());
	}

	protected BaseChapter() {
	}

	/**
	 * Copies point at the same panel and chapter info objects as the source instead of duplicating
	 * them; subclasses copy their own state.
	 */
	protected BaseChapter(BaseChapter chapter) {
		panel = chapter.panel;
		chapterInfo = chapter.chapterInfo;
		position = chapter.position;
	}

	/**
	 * Dispatches to the matching subclass copy constructor, testing types in this order; any other
	 * subclass yields null, so callers must handle a null copy.
	 */
	public static BaseChapter copyOf(BaseChapter src) {
		if (src instanceof ImagePage) {
			return new ImagePage((ImagePage) src);
		} else if (src instanceof ReloadPage) {
			return new ReloadPage((ReloadPage) src);
		} else if (src instanceof TxtParagraph) {
			return new TxtParagraph((TxtParagraph) src);
		} else if (src instanceof AuthorWordsBlock) {
			return new AuthorWordsBlock((AuthorWordsBlock) src);
		} else if (src instanceof AvatarBlock) {
			return new AvatarBlock((AvatarBlock) src);
		} else if (src instanceof TitleBlock) {
			return new TitleBlock((TitleBlock) src);
		} else if (src instanceof ChapterEndRewardBlock) {
			return new ChapterEndRewardBlock((ChapterEndRewardBlock) src);
		} else {
			return null;
		}
	}

	/**
	 * Trims the text unless it contains the '\u001e' marker.
	 */
	public static String normalizeText(String text) {
		// Scans for the marker character; if it is absent, i ends at length and becomes -1, which
		// selects trimming. Example: " ab " becomes "ab", while text containing the marker is
		// returned untouched.
		int length = 0;
		length = text.length();
		int i = 0;
		for (i = 0; i < length; i++) {
			if (text.charAt(i) == '\u001e') {
				break;
			}
		}
		if (i >= length) {
			i = -1;
		}
		if (i == -1) {
			text = text.trim();
		}
		return text;
	}

	/**
	 * Same as createChapter, but any Throwable is logged and turned into null, including the
	 * ClassCastException raised when the loader is not a TextFileEntry.
	 */
	public static BaseChapter createChapterSafe(AsyncLoader r, LayoutConstants lc, ReadSettings settings, String kindName, String chapterName,
			int chapterIndex, long bookId) {
		try {
			return createChapter(r, lc, settings, kindName, chapterName, chapterIndex, bookId);
		} catch (Throwable e) {
			if (AppConfig.DEBUG)
				Logger.writeException(e);
			e.printStackTrace();
			return null;
		}
	}

	public BookChapterInfo getChapterInfo() {
		return this.chapterInfo;
	}

	/**
	 * Reads the next chapter buffer from the loader and wraps it in a block; returns null for a
	 * null loader or for a missing or empty buffer text.
	 */
	public static BaseChapter createChapter(AsyncLoader r, LayoutConstants lc, ReadSettings settings, String kindName, String chapterName,
			int chapterIndex, long bookId) throws IOException {
		long startPosition;
		if (r == null) {
			return null;
		}
		// Position before the read becomes the block's start offset; the position after it, read
		// again below, becomes the end offset.
		startPosition = r.getPosition();

		TextFileEntry textFileEntry = (TextFileEntry) r;

		ChapterBuffer lineInfo = textFileEntry.readChapterBuffer();
		StringBuffer content = null;

		if (lineInfo != null && !TextUtils.isEmpty(lineInfo.getText())) {
			content = new StringBuffer(lineInfo.getText());
		}

		if (null == content)
			return null;

		BaseChapter rc = null;

		boolean hasError = false;

		// Lock text is only checked on a non-blank buffer at offset 0; a match turns the block
		// into a ReloadPage and sends a lock-chapter broadcast once the offsets are set.
		if (0 == lineInfo.offset && !TextUtils.isEmpty(content.toString().trim())) {
			String text = lineInfo.getText();
			if (text.contains(ApplicationInit.appContext.getString(R.string.chapter_lock_text_1)) || text.contains(ApplicationInit.appContext.getString(R.string.chapter_lock_text_2))) {
				hasError = true;
			}
		}

		if (hasError) {
			rc = new ReloadPage(content, lc, chapterIndex);
		} else {
			// Buffer type picks the block: 1 avatar, 0 author words, 3 image, 5 reward, anything
			// else plain text.
			switch (lineInfo.type) {
			case 1:
				rc = new AvatarBlock(content, lineInfo.avatarInfo, lc);
				break;
			case 0:
				rc = new AuthorWordsBlock(content, lineInfo.authorInfo, lc, settings, chapterIndex);
				break;
			case 3:
				rc = new ImagePage(content, lc);
				break;
			case 5:
				rc = new ChapterEndRewardBlock(ApplicationInit.appContext, content, lc);
				break;
			default:
				rc = new TxtParagraph(content, lc, settings, kindName, chapterName, chapterIndex, false);
				((TxtParagraph) rc).position = textFileEntry.getIndexAt((startPosition + r.getPosition()) / 2);
				break;
			}
		}

		if (null != rc) {
			rc.setStartOffset(startPosition);
			rc.setEndOffset(r.getPosition());
			rc.setLineInfo(lineInfo);

			// Chapter info is filled only when the loader provides it; otherwise it stays null.
			if (r instanceof ChapterInfoProvider) {
				rc.chapterInfo = ((ChapterInfoProvider) r).getChapterInfo();
			}

			if (hasError) {
				BookReadReceiver.sendLockChapter(rc.chapterInfo);
			}
		}

		return rc;
	}

	/**
	 * Builds a text paragraph straight from a buffer with no file behind it, so both offsets are
	 * 0. The synthetic line info is type 3 at offset 0 and holds the trimmed text, while the
	 * paragraph receives the untrimmed buffer and true as its last argument.
	 */
	public static BaseChapter createTextChapter(StringBuffer buffer, LayoutConstants lc, ReadSettings settings, String kindName, String chapterName,
			int chapterIndex, long bookId) {
		BaseChapter rc = null;
		ChapterBuffer chapterBuffer = new ChapterBuffer();
		chapterBuffer.setType(3);
		chapterBuffer.setOffset(0);
		chapterBuffer.setText(buffer.toString().trim());

		rc = new TxtParagraph(buffer, lc, settings, kindName, chapterName, chapterIndex, true);
		rc.setStartOffset(0);
		rc.setEndOffset(0);

		rc.setLineInfo(chapterBuffer);
		return rc;
	}

	/**
	 * Same construction as createTextChapter, but yields a TitleBlock.
	 */
	public static BaseChapter createSimpleChapter(StringBuffer buffer, LayoutConstants lc) {
		BaseChapter rc = null;
		ChapterBuffer chapterBuffer = new ChapterBuffer();
		chapterBuffer.setType(3);
		chapterBuffer.setOffset(0);
		chapterBuffer.setText(buffer.toString().trim());
		rc = new TitleBlock(buffer, lc);
		rc.setStartOffset(0);
		rc.setEndOffset(0);
		rc.setLineInfo(chapterBuffer);
		return rc;
	}

	public abstract String getLineText(int index);

	public abstract int[] getRangeOf(int line);

	/**
	 * Panel that refreshPanel asks to redraw; when it is null, refreshing does nothing.
	 */
	protected TextDraw panel;

	public abstract void setLineInfo(ChapterBuffer lineInfo);

	public abstract ChapterBuffer getLineInfo();

	public abstract float getWidth();

	public abstract float getHeight();

	public abstract int getLineStartChar(int line);

	public abstract float measureLine(int line, int start, float width, int align, boolean draw);

	public abstract float measureTextAt(PageBitmap curData, Paint paint, float fontAscent, int align, boolean isBatchCalc);

	public abstract int indexOfText(int startCharIndex, String text);

	public abstract StringBuffer getBuffer();

	public abstract float measureWrappedText(PageBitmap cur, Paint paint, float fontAscent, boolean nextColHasTop, int align, boolean isBatchCalc);

	public abstract void setEndOffset(long endOffset);

	public abstract long getStartOffset();

	public abstract boolean isLocked();

	public abstract void setFlag(boolean b);

	public abstract void setText(String text);

	public abstract int getLineIndex(int offset);

	public abstract void setLineIndex(int index);

	public abstract int getLineStart(int drawEndY);

	public abstract float getCharWidth(int cursorPos);

	public abstract float getLineWidth(int line);

	public abstract long getFileOffset();

	public abstract long getOffset(int line);

	public abstract String getContent();

	public abstract String findTextAt(float x, float y);

	public abstract void setStartOffset(long startOffset);

	public abstract int getLineCount();

	public abstract int getParagraphCount();

	public abstract int getCnt();

	public abstract boolean isEmptyChapter();

	public abstract int getLineOffset(int charIndex);

	public abstract int getCharIndexAt(int row, float x);

	public abstract long getOffsetAt(int charIndex, boolean b);

	public abstract float getPositionWidth(int row, float width);

	public abstract boolean isLineEnd(int row);

	public abstract boolean isChecked(int row);

	public abstract float getOffsetWidth(int row);

	public abstract void setCount(int count);

	public abstract void recycle();

	public static Bitmap getStartCircleBitmap() {
		return startCircleBitmap;
	}

	public static Bitmap getStartLineBitmap() {
		return startLineBitmap;
	}

	public static Bitmap getEndCircleBitmap() {
		return endCircleBitmap;
	}

	public static Bitmap getEndLineBitmap() {
		return endLineBitmap;
	}

	/**
	 * Shared note marker bitmaps; null until prepareNoteBitmaps loads them, and the line bitmaps
	 * are recycled and replaced when they have to be rescaled.
	 */
	public static Bitmap startCircleBitmap;
	public static Bitmap endCircleBitmap;
	public static Bitmap startLineBitmap;
	public static Bitmap endLineBitmap;

	/**
	 * Loads the note marker bitmaps and scales the line bitmaps to the paint's text size.
	 */
	public static void prepareNoteBitmaps(Paint paint) {
		// Circle bitmaps are reloaded only when missing or recycled.
		if (null == startCircleBitmap || startCircleBitmap.isRecycled()) {
			startCircleBitmap = ApplicationInit.loadResourceBitmap(R.drawable.noting_start_circle);
		}
		if (null == endCircleBitmap || endCircleBitmap.isRecycled()) {
			endCircleBitmap = ApplicationInit.loadResourceBitmap(R.drawable.noting_end_circle);
		}
		// The start line is rebuilt when its height differs from text size minus the start circle
		// height plus 6. The rebuilt bitmap is scaled vertically to text size plus 5 dp.
		if (null == startLineBitmap || startLineBitmap.isRecycled()
				|| startLineBitmap.getHeight() != paint.getTextSize() - startCircleBitmap.getHeight() + 6.0f) {
			if (null != startLineBitmap && !startLineBitmap.isRecycled()) {
				startLineBitmap.recycle();
			}
			Bitmap source = ApplicationInit.loadResourceBitmap(R.drawable.noting_start_line);
			Matrix matrix = new Matrix();
			// Example: text size 40 px, 5 dp as 10 px and a 25 px source give a vertical scale of
			// 50 / 25 = 2.
			matrix.postScale(1.0f, (paint.getTextSize() + Utils.dpToPxInt(5.0f)) / source.getHeight());
			startLineBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		// The end line is rebuilt whenever its height differs from the text size, then scaled the
		// same way as the start line.
		if (null == endLineBitmap || endLineBitmap.isRecycled() || endLineBitmap.getHeight() != paint.getTextSize()) {
			if (null != endLineBitmap && !endLineBitmap.isRecycled()) {
				endLineBitmap.recycle();
			}
			Bitmap source = ApplicationInit.loadResourceBitmap(R.drawable.noting_end_line);
			Matrix matrix = new Matrix();
			matrix.postScale(1.0f, (paint.getTextSize() + Utils.dpToPxInt(5.0f)) / source.getHeight());
			endLineBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
	}

	/**
	 * Caches the gray note bitmap behind a static weak reference, so all blocks share it and it is
	 * loaded again after being collected.
	 */
	final protected Bitmap getNoteBitmap() {
		if (null != noteBitmapRef && null != noteBitmapRef.get()) {
			return noteBitmapRef.get();
		}
		Bitmap b = ApplicationInit.loadResourceBitmap(R.drawable.note_gray);
		noteBitmapRef = new WeakReference<Bitmap>(b);
		return b;
	}

	public static WeakReference<Bitmap> noteBitmapRef;

	/**
	 * With paragraph adjust mode 1, the start mode is 1 for top-aligned blocks and 0 otherwise;
	 * any other mode gives 2.
	 */
	public final int getStartMode() {
		if (ReadSettings.getInstance().getParagraphAdjustMode() != 1) {
			return 2;
		} else {
			return isTopAligned() ? 1 : 0;
		}
	}

	/**
	 * Mirror of getStartMode for the end: -1 for bottom-aligned blocks, 0 otherwise, and 2 when
	 * the adjust mode is not 1.
	 */
	public final int getEndMode() {
		if (ReadSettings.getInstance().getParagraphAdjustMode() != 1) {
			return 2;
		} else {
			return isBottomAligned() ? -1 : 0;
		}
	}

	public abstract int getPageIndex();

	public abstract int getIndex();

	/**
	 * Creates an index array filled with -1, sized from linePositions or estimated from the buffer length.
	 */
	final public static int[] createIndexArray(StringBuffer buffer, int[] linePositions) {
		// With line positions, the size is twice their count. Otherwise it is estimated as
		// length/3+5 for text size above 30, else length/5. It then gains length/4 when 80 minus
		// both paddings exceeds 30, plus 2, capped at the buffer length. Example: 1000 chars, size
		// 20 and paddings of 10 and 10 give 200 + 250 + 2 = 452 slots, all set to -1.
		int positionLength;
		if (null != linePositions) {
			positionLength = linePositions.length * 2;
		} else {
			if (ReadSettings.getInstance().getTextSize() > 30) {
				positionLength = buffer.length() / 3 + 5;
			} else {
				positionLength = buffer.length() / 5;
			}

			if (80 - (ReadSettings.getInstance().getPaddingLeft() + ReadSettings.getInstance().getPaddingRight()) > 30) {
				positionLength += buffer.length() / 4;
			}

			positionLength += 2;
			// Cap keeps the array no longer than the buffer, so an empty buffer yields an empty
			// array.
			if (positionLength > buffer.length()) {
				positionLength = buffer.length();
			}
		}

		int[] indexes = new int[positionLength];
		for (int i = 0; i < positionLength; i++) {
			indexes[i] = -1;
		}

		return indexes;
	}

	/**
	 * Returns [start, end] of the sentence around startIndex. Start falls just after a sentence
	 * terminator found before startIndex, and end is the last char of a terminator found at or
	 * after it. Without terminators, these fall back to the first non-blank char and the last
	 * char. headTail also counts commas and line breaks as terminators. Example: "Hello there. How
	 * are you? Fine." with startIndex 15 gives [13, 24], that is "How are you?".
	 */
	public static int[] findBreakRange(int startIndex, StringBuffer sb, boolean headTail) {
		int range[] = new int[] { 0, 0 };
		int signal = 0;
		// Skips leading byte-order marks, spaces and ideographic spaces.
		for (; signal < sb.length() && (sb.charAt(signal) == 0xfeff || sb.charAt(signal) == ' ' || sb.charAt(signal) == 0x3000); signal++)
			;

		// Texts of at most 14 chars are never split and span from the first non-blank char to the
		// end.
		if (sb.length() <= 14) {
			range[1] = sb.length() - 1;
			range[0] = signal;
			if (range[0] == -1) {
				range[0] = 0;
			}
		} else {
			range[0] = signal;

			String splitEndChars[];
			if (!headTail) {
				splitEndChars = new String[] { ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"", "！”", "?", "?\"", "?”", "？",
						"？”", "？\"", ";", "；", "..." };
			} else {
				splitEndChars = new String[] { ", ", "，", "， ", "\n", "\r", ". ", "。", "。\"", "。”", "!", "!\"", "!”", "！", "！\"",
						"！”", "?", "?\"", "?”", "？", "？”", "？\"", ";", "；", "..." };
			}

			// Backward search runs only when startIndex is above 1. range[0] only moves forward,
			// so it ends at the largest terminator end that is not before the leading blanks.
			for (int i = 0; startIndex > 1 && i < splitEndChars.length; i++) {
				int index = sb.lastIndexOf(splitEndChars[i], startIndex - 1);
				if (index != -1 && ((index + splitEndChars[i].length()) >= range[0])) {
					range[0] = index + splitEndChars[i].length();
				}
			}

			range[1] = sb.length() - 1;
			// Each terminator found at or before the current end moves the end to that
			// terminator's last char, so the order of the array matters when several terminators
			// overlap.
			for (int i = 0; i < splitEndChars.length; i++) {
				int index = sb.indexOf(splitEndChars[i], startIndex);
				if (index != -1 && (index) <= range[1]) {
					range[1] = index + splitEndChars[i].length() - 1;
				}
			}
		}

		// Trailing carriage returns and line feeds are dropped from the end.
		while (range[1] > 0 && (sb.charAt(range[1]) == '\r' || sb.charAt(range[1]) == '\n')) {
			range[1]--;
		}

		return range;
	}

	/**
	 * Measures some full-width punctuation by its ASCII counterpart.
	 */
	public static float measureFullWidthChar(Paint paint, char c) {
		// Maps some full-width marks to ASCII counterparts before measuring, so '，' is given the
		// width of ','; other chars are measured as they are.
		switch (c) {
		case '，':
			c =',' ;
			break;
		case '！':
			c = '!';
			break;
		case '？':
			c = '?';
			break;
		case '、':
			c = '、';
			break;
		case '：':
			c = ':';
			break;
		default:
			break;
		}
		return paint.measureText(c + "");
	}

	/**
	 * Converts text size plus 12 sp to pixels and rounds: size 18 at scaled density 2 gives (30 ×
	 * 2 + 0.5) truncated to 60.
	 */
	protected float getScaledPadding() {
		DisplayMetrics displayMetrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
		float scale = displayMetrics.scaledDensity;
		return Float.valueOf((ReadSettings.getInstance().getTextSize() + 12) * scale + 0.5f).intValue();
	}

	/**
	 * Blocks report not ready unless a subclass overrides this.
	 */
	public boolean isReady() {
		return false;
	}

	public void refreshPanel() {
		if (null != panel) {
			panel.refresh();
		}
	}

	/**
	 * Does nothing here; subclasses that show notes override it.
	 */
	public void drawNote(PageBitmap pageBitmap, Canvas canvas, Paint paint, FavoriteNote note) {
	}

}
