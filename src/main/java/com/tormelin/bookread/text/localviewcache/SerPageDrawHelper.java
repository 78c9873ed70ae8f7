package com.tormelin.bookread.text.localviewcache;

import com.tormelin.bookread.text.readfile.PageMetrics;
import java.io.Serializable;

/**
 * A saved page of the text panel: its metrics, its y offset, whether it shows the chapter title,
 * whether pages were kept in scroll (up-down) order, and the file offset where it ends.
 */
public class SerPageDrawHelper implements Serializable {
	private static final long serialVersionUID = 1L;

	private int width;
	private int height;
	private int startY;
	private int endY;
	private int currentPage;
	private int startLine;
	private int endLine;
	private boolean fullScreen;
	private boolean ud;
	private boolean hasDrawChapterTitle;
	private float yOffset;
	private long offset;

	public SerPageDrawHelper(PageMetrics metrics) {
		if (metrics != null) {
			width = metrics.getWidth();
			height = metrics.getHeight();
			startY = metrics.getStartY();
			endY = metrics.getEndY();
			currentPage = metrics.getCurrentPage();
			startLine = metrics.getStartLine();
			endLine = metrics.getEndLine();
			fullScreen = metrics.isFullScreen();
		}
	}

	/**
	 * The page metrics as they were saved.
	 */
	public PageMetrics toPageMetrics() {
		PageMetrics metrics = new PageMetrics();
		metrics.setSize(width, height);
		metrics.setYRange(endY, startY);
		metrics.setCurrentPage(currentPage);
		metrics.setLineRange(startLine, endLine);
		metrics.setFullScreen(fullScreen);
		return metrics;
	}

	public boolean isUD() {
		return ud;
	}

	public void setUD(boolean ud) {
		this.ud = ud;
	}

	public boolean hasDrawChapterTitle() {
		return hasDrawChapterTitle;
	}

	public void setHasDrawChapterTitle(boolean hasDrawChapterTitle) {
		this.hasDrawChapterTitle = hasDrawChapterTitle;
	}

	public float getyOffset() {
		return yOffset;
	}

	public void setyOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}
}
