package com.tormelin.comicengine.layout;

import com.tormelin.comicengine.draw.ScrollOffset;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.comicengine.model.PageModelBuilder;

/**
 * A way of showing the book's pages (the pager or the scrolling list) at a reading position. The
 * position is an offset that may be shared; each change of it is told to the page listener.
 */
public abstract class LayoutBase<C extends ComicChapter, O extends ScrollOffset> {

	/** Told where the layout stands: the chapter, the page in it and the chapter's page count. */
	public interface PageChangeListener {
		void onPageChanged(int chapterIndex, int pageIndex, int pageCount);
	}

	protected final PageModelBuilder builder;
	protected ComicBook book;
	protected O offset;
	protected PageChangeListener pageListener;
	/** A fraction of the chapter to go to once its pages are there; negative for none. */
	private float pendingPercent = -1;

	protected LayoutBase(PageModelBuilder builder, O offset) {
		this.builder = builder;
		this.offset = offset;
	}

	public void setBook(ComicBook book) {
		this.book = book;
	}

	public void setOffset(O offset) {
		this.offset = offset;
	}

	public void setPageListener(PageChangeListener pageListener) {
		this.pageListener = pageListener;
	}

	public int getCurrentChapter() {
		return offset.chapterIndex;
	}

	public int getCurrentPage() {
		return offset.pageIndex;
	}

	/** The page count of the current chapter; 0 while its pages are not there. */
	public int getPageCount() {
		return builder.getChildCount(offset.chapterIndex);
	}

	public void setPosition(int chapterIndex, int pageIndex) {
		offset.chapterIndex = chapterIndex;
		offset.pageIndex = pageIndex;
		restorePosition();
	}

	public void jumpToChapter(int chapterIndex) {
		setPosition(chapterIndex, 0);
	}

	/**
	 * Goes to a fraction of the current chapter (0.25: a quarter in), once its pages are there: the
	 * fraction waits through changes of position until a chapter with pages shows.
	 */
	public void setPercent(float percent) {
		pendingPercent = percent;
		restorePosition();
	}

	/**
	 * Applies a fraction that waits, once the current chapter has pages. It is rounded: the place
	 * is saved as a whole percent (page 2 of 3 as 33), which must give page 2 again.
	 */
	protected void applyPercent() {
		int count = getPageCount();
		if (pendingPercent >= 0 && count > 0) {
			offset.pageIndex = Math.min(count - 1, Math.round(pendingPercent * count));
			pendingPercent = -1;
		}
	}

	public boolean canGoPrevPage() {
		return offset.pageIndex > 0;
	}

	public boolean canGoNextPage() {
		return offset.pageIndex + 1 < getPageCount();
	}

	public void turnPrevPage() {
		if (canGoPrevPage()) {
			setPosition(offset.chapterIndex, offset.pageIndex - 1);
		}
	}

	public void turnNextPage() {
		if (canGoNextPage()) {
			setPosition(offset.chapterIndex, offset.pageIndex + 1);
		}
	}

	/** The chapter of the page before the current one: this one, or the one before at its start. */
	public int getPrevPageIndex() {
		return canGoPrevPage() ? offset.chapterIndex : offset.chapterIndex - 1;
	}

	/** The chapter of the page after the current one: this one, or the next one at its end. */
	public int getNextPageIndex() {
		return canGoNextPage() ? offset.chapterIndex : offset.chapterIndex + 1;
	}

	protected void notifyPageChanged() {
		if (pageListener != null) {
			pageListener.onPageChanged(offset.chapterIndex, offset.pageIndex, getPageCount());
		}
	}

	/** Shows the pages at the offset. */
	public abstract void restorePosition();

	public void onPause() {
	}

	/** Draws the pages again. */
	public abstract void onResume();
}
