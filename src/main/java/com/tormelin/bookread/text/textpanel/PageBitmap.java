package com.tormelin.bookread.text.textpanel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.bookread.text.readfile.PageMetrics;
import java.util.LinkedList;
import com.tormelin.setting.ReadSettings;


/**
 * One page of the text panel: its bitmap and canvas, the text canvas that the blocks draw into,
 * the content height, and where an ad sits on it.
 */
public class PageBitmap {
	private static int sidePadding = -1;

	private final Bitmap bitmap;
	private final Canvas canvas;
	private final TextCanvas textCanvas = new TextCanvas();

	/**
	 * The height that the text fills.
	 */
	public float contentHeight;
	/**
	 * An ad is placed on this page; adOffsetY is its top, adPositionY the position slot it took.
	 */
	public boolean shouldInjectAdvertise;
	public float adOffsetY;
	public float adPositionY;
	/**
	 * The blocks leave room for an ad between adTop and adBottom, around adAnchor.
	 */
	public boolean hasAd;
	public float adAnchor;
	public float adTop;
	public float adBottom;
	/**
	 * Where the chapter end ad may start, where it was put (top and bottom), the lowest top it may
	 * take, and whether it has been loaded.
	 */
	public float adStartY;
	public float adTopY;
	public float adBottomY;
	public float adTopLimit;
	public boolean loaded;

	private final PageMetrics pageInfo = new PageMetrics();
	private String content = "";
	private float yOffset;
	private float pageTop;
	private float pageBottom;
	private boolean chapterTitle;

	public PageBitmap(int width, int height) {
		bitmap = PageBitmapPool.getInstance().obtain(width, height);
		canvas = new Canvas(bitmap);
		textCanvas.setCanvas(canvas);
	}

	/**
	 * The space left and right of the text, from the settings.
	 */
	public static int getSidePadding() {
		if (sidePadding < 0) {
			sidePadding = ReadSettings.getInstance().getPaddingLeft();
		}
		return sidePadding;
	}

	public static void resetSidePadding() {
		sidePadding = -1;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public Canvas getCanvas() {
		return canvas;
	}

	public TextCanvas getTextCanvas() {
		return textCanvas;
	}

	public int getPageWidth() {
		return bitmap.getWidth();
	}

	public int getPageHeight() {
		return bitmap.getHeight();
	}

	/**
	 * The BaseChapter blocks drawn on this page. TextDraw draws the text without them, so the list
	 * is empty.
	 */
	public LinkedList<BaseChapter> getSections() {
		return new LinkedList<BaseChapter>();
	}

	public PageMetrics getPageInfo() {
		return pageInfo;
	}

	/**
	 * The text that the page shows.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content == null ? "" : content;
	}

	public float getYOffset() {
		return yOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public float getPageTop() {
		return pageTop;
	}

	public float getPageBottom() {
		return pageBottom;
	}

	public void setPageRange(float top, float bottom) {
		this.pageTop = top;
		this.pageBottom = bottom;
	}

	public boolean hasChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(boolean chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public void clear(int color) {
		bitmap.eraseColor(color);
		textCanvas.clear();
		contentHeight = 0;
		hasAd = false;
		adTop = 0;
		adBottom = 0;
		loaded = false;
		content = "";
	}

	public void release() {
		PageBitmapPool.getInstance().release(bitmap);
	}
}
