package com.tormelin.bookread.text.localviewcache;

import com.tormelin.bookread.text.textpanel.ChapterTitlePainter;
import java.io.Serializable;

/**
 * A saved copy of the header state of ChapterTitlePainter (chapter and book name, the battery,
 * the title layout), so that a reopened book shows its first page as it was.
 */
public class SerDisplayInfoHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private final float battery;
	private final String chapterName;
	private final String bookName;
	private final long totalSize;
	private final float titleParagraphHeight;
	private final boolean rotate;
	private final int chapterTitleLineCountMax;
	private final String mChapterTitle;
	private final float[] chapterTitlePosition;
	private final float[] chapterTitlePositionHeadBg;
	private final float[] chapterTitlePositionHead;
	private final int mScreenWidth;
	private final float mHeadHeight;

	public SerDisplayInfoHelper(ChapterTitlePainter painter) {
		battery = painter.getBattery();
		chapterName = painter.getChapterName();
		bookName = painter.getBookNameRaw();
		totalSize = painter.getTotalSize();
		titleParagraphHeight = painter.getTitleParagraphHeight();
		rotate = painter.isRotate();
		chapterTitleLineCountMax = painter.getMaxTitleLines();
		mChapterTitle = painter.getChapterTitle();
		chapterTitlePosition = painter.getTitlePositions();
		chapterTitlePositionHeadBg = painter.getBgPositions();
		chapterTitlePositionHead = painter.getFirstWordPositions();
		mScreenWidth = painter.getScreenWidth();
		mHeadHeight = painter.getHeadHeight();
	}

	public float getBattery() {
		return battery;
	}

	public String getChapterName() {
		return chapterName;
	}

	public String getBookName() {
		return bookName;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public float getTitleParagraphHeight() {
		return titleParagraphHeight;
	}

	public boolean isRotate() {
		return rotate;
	}

	public int getChapterTitleLineCountMax() {
		return chapterTitleLineCountMax;
	}

	public String getmChapterTitle() {
		return mChapterTitle;
	}

	public float[] getChapterTitlePosition() {
		return chapterTitlePosition;
	}

	public float[] getChapterTitlePositionHeadBg() {
		return chapterTitlePositionHeadBg;
	}

	public float[] getChapterTitlePositionHead() {
		return chapterTitlePositionHead;
	}

	public int getmScreenWidth() {
		return mScreenWidth;
	}

	public float getmHeadHeight() {
		return mHeadHeight;
	}
}
