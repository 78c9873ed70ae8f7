/*
 * Base for a page block that takes part in vertical page layout, drawing and touch handling.
 * measureWrappedText first moves the start y below an ad area if it lands inside one. It then asks
 * the subclass's layout for the y where the block ends and records in fitState whether that end
 * fits within the block height. measureTextAt, getCnt and isVisible all read that state, so
 * drawing depends on measuring first. hitTest turns touch events into the onPress, onTap and
 * onRelease hooks, keeping the pressed flag across a gesture, while most remaining interface
 * methods return fixed defaults for subclasses to override.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Paint;
import android.view.MotionEvent;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.textpanel.PageBitmap;
import com.tormelin.bookread.text.textpanel.ReadAdManager;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.setting.ReadSettings;

/**
 * 单页章节信息
 */
public abstract class BaseTextPage extends BaseChapter implements DrawableBlock,
		TouchableBlock {
	/**
	 * 章节中字符索引<br>
	 */

	private int index = -1;

	/**
	 * -1 when the last measure fitted within the block height, which is also the initial value,
	 * and 0 when it overflowed; only measureWrappedText changes it, and the copy constructor
	 * carries it over.
	 */
	private int fitState = -1;
	/**
	 * line count on this page<br>
	 */
	private int lineCount = 1;
	/**
	 * start position&lt;byte&gt; of this page from the  begging of file<br>
	 */
	private long startOffset;
	/**
	 * end position&lt;byte&gt; of this page from the begging of file<br>
	 */
	private long endOffset;
	/**
	 * line info data<br>
	 */
	private com.tormelin.changdulib.chapter.ChapterBuffer pageData;

	/**
	 * 是否被触碰
	 */
	private transient boolean pressed = false;
	/**
	 * 内容<br>
	 */
	protected StringBuffer text;

	@Override
	public boolean isLineEnd(int paragraphIndex) {
		// The paragraph index is stored as the count that getCharCount returns; setCount writes
		// the same field.
		this.index = paragraphIndex;
		return true;
	}

	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public int getCharCount() {
		return index;
	}

	@Override
	public float measureTextAt(PageBitmap pageBitmap, Paint textPaint,
			float yOffset, int blockHeight, boolean isFirstPage) {
		// isEndLine is passed as false; the result is the y where this block ends, which the
		// padding below may extend.
		float advanceY = measureWrappedText(pageBitmap, textPaint, yOffset,
				false, blockHeight, isFirstPage);

		// getCnt returns fitState, so bottom padding is added only when the page fits.
		if (getCnt() == -1) {
			// page fits on the block with some extra space
			float bottomPadding = ReadSettings.getInstance().getBottomPadding();
			advanceY += bottomPadding;
		}

		return advanceY;
	}

	@Override
	public float measureLine(int paragraphIndex, int column, float yOffset,
			int blockHeight, boolean isFirstPage) {
		return 0f;
	}

	@Override
	public float measureWrappedText(PageBitmap currentBuffer, Paint textPaint,
			float yOffset, boolean isEndLine, int blockHeight,
			boolean isFirstPage) {
		// The bounds are strict, so a start exactly at adStartY or at the ad's bottom is left
		// alone. Example: adStartY 500, an ad height of 200 and yOffset 600 give adTopY 600,
		// adBottomY 800 and a new start of 800 plus the bottom padding.
		if (currentBuffer.hasAd
				&& (yOffset > currentBuffer.adStartY && yOffset < (currentBuffer.adStartY + ReadAdManager
						.getInstance().getAdHeight()))) {
			currentBuffer.adTopY = yOffset;
			LogUtil.e("==========================advertiseTop="
					+ currentBuffer.adTopY);
			currentBuffer.adBottomY = currentBuffer.adTopY
					+ ReadAdManager.getInstance().getAdHeight();
			yOffset = currentBuffer.adBottomY + ReadSettings.getInstance().getBottomPadding();
		}
		if (AppConfig.DEBUG) {
			LogUtil.e(" start yoffset:" + yOffset + ",drawheight:" + blockHeight
					+ "----------" + this);
		}
		
		// Layout starts at x 0. The block fits when its end y is at most blockHeight: an end of
		// 950 in a 1000 block gives -1, and an end of 1050 gives 0.
		float yOffset1 = layout(0, yOffset, blockHeight);
		if (yOffset1 <= blockHeight) {

			// page fits on the block
			fitState = -1;
		} else {
			// page is too heigh to fit on the block
			fitState = 0;
		}
		
		if (AppConfig.DEBUG) {
			LogUtil.e(" end yoffset:" + yOffset1 + ",drawheight:" + blockHeight
					+ "----------" + this);
		}
		return yOffset1;
	}

	@Override
	public int indexOfText(int paragraphIndex, String text) {
		return 0;
	}

	@Override
	public String findTextAt(float lineScale, float pageScale) {
		return null;
	}

	@Override
	public int getCharIndexAt(int line, float x) {
		return line;
	}

	@Override
	public void setLineIndex(int pageIndex) {
	}

	@Override
	public int getLineStart(int paragraphIndex) {
		return 0;
	}

	@Override
	public int getLineStartChar(int line) {
		return 0;
	}

	@Override
	public int getLineIndex(int line) {
		return 0;
	}

	@Override
	public float getLineWidth(int line) {
		return 0;
	}

	@Override
	public float getCharWidth(int charIndex) {
		return 0;
	}

	@Override
	public void recycle() {
	}

	@Override
	public boolean isChecked(int pageIndex) {
		return false;
	}

	@Override
	public long getOffset(int line) {
		return 0;
	}

	@Override
	public int getIndex() {
		return 0;
	}

	@Override
	public int getLineOffset(int line) {
		return 0;
	}

	@Override
	public long getStartOffset() {
		
		return startOffset;
	}

	@Override
	public StringBuffer getBuffer() {
		
		return this.text;
	}

	@Override
	public void setStartOffset(long offset) {
		
		startOffset = offset;
	}

	@Override
	public long getFileOffset() {
		
		return endOffset;
	}

	@Override
	public void setEndOffset(long offset) {
		
		endOffset = offset;
	}

	@Override
	public int getCnt() {
		
		return fitState;
	}

	@Override
	public com.tormelin.changdulib.chapter.ChapterBuffer getLineInfo() {
		return this.pageData;
	}

	@Override
	public void setLineInfo(com.tormelin.changdulib.chapter.ChapterBuffer data) {
		this.pageData = data;
	}

	/**
	 * @see com.tormelin.changdulib.chapter.ChapterBuffer#getOffset(int)<br>
	 */
	@Override
	public long getOffsetAt(int charPosition, boolean b) {
		// setLineInfo must have supplied a buffer first; the position is resolved by that
		// ChapterBuffer, not by this page's text.
		return this.pageData.getOffset(charPosition);
	}

	@Override
	public int[] getRangeOf(int index) {
		return findBreakRange(index, this.text, false);
	}

	@Override
	public void setCount(int count) {
		this.index = count;
	}

	@Override
	public float getPositionWidth(int line, float x) {
		return 0;
	}

	/**
	 * The base default hits nothing, so hitTest never starts a press unless a subclass overrides
	 * this with its own bounds.
	 */
	protected boolean containsPoint(float x, float y) {
		return false;
	}

	@Override
	public float getOffsetWidth(int offset) {
		return -1;
	}

	/**
	 * 获取当前绘制页是否为空章节<br>
	 */
	@Override
	public boolean isEmptyChapter() {
		return false;
	}

	@Override
	public boolean isLocked() {
		return false;
	}

	protected boolean isVisible() {
		// A block that overflowed its last measure reports itself invisible, and subclasses skip
		// drawing it.
		return fitState == -1;
	}

	@Override
	protected boolean isTopAligned() {
		return false;
	}

	@Override
	protected boolean isBottomAligned() {
		return false;
	}

	@Override
	public int getPageIndex() {
		return 0;
	}

	@Override
	public boolean hitTest(float xOffset, float yOffset, int action) {
		// 是否处于显示区域
		boolean position = containsPoint(xOffset, yOffset);

		boolean consumed = true;

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// The press lasts for the whole gesture; a DOWN outside the block is reported as not
			// consumed.
			pressed = position;
			if (pressed) {
				onPress();
				break;
			} else {
				consumed = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			// An UP matters only after a press inside. A release inside calls onTap, a release
			// outside is not consumed, and onRelease runs for every released press either way.
			if (pressed) {
				if (position && pressed) {
					onTap((int) xOffset, (int) yOffset);
				} else {
					consumed = false;
				}

				if (pressed) {
					pressed = false;
					onRelease();
				}
				pressed = false;
				break;
			} else {
				consumed = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// While pressed, MOVE is consumed and the press is kept even if the finger leaves the
			// bounds.
			if (pressed)
				break;
			else
				consumed = false;
			break;
		default:
			// ACTION_CANCEL and any other action land here, leaving pressed as it was.
			consumed = false;
			break;
		}
		return consumed;
	}

	protected boolean isPressed() {

		return pressed;
	}

	protected void onPress() {
	}

	protected void onRelease() {
	}

	protected void onTap(int x, int y) {
	}

	/* copy */

	public BaseTextPage(BaseTextPage other) {
		// The copy shares the same text buffer and line data objects with the original; pressed is
		// not copied and starts false.
		super(other);

		index = other.index;
		fitState = other.fitState;
		lineCount = other.lineCount;

		startOffset = other.startOffset;
		endOffset = other.endOffset;
		pageData = other.pageData;
		text = other.text;
	}

	public BaseTextPage(StringBuffer content) {
		text = content;
	}

	public boolean isInRange(int childIndex, float yOffset) {
		
		return false;
	}

	@Override
	public void setText(String paragraph) {
	}

	@Override
	public void setFlag(boolean isItemsOffset) {
		
	}

	@Override
	public int getParagraphCount() {
		return 0;
	}

	@Override
	public int getPageRow(int line) {
		return 0;
	}

	@Override
	public String getLineText(int index) {
		
		return "";
	}

	@Override
	public String getContent() {
		
		return "";
	}
}
