package com.tormelin.comicengine.layout;

import android.graphics.Canvas;

import com.tormelin.comicengine.adapter.AdapterRefresher;
import com.tormelin.comicengine.draw.DrawView;
import com.tormelin.comicengine.draw.ScrollOffset;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.comicengine.model.PageFrames;
import com.tormelin.comicengine.model.PageModelBuilder;
import com.tormelin.comicengine.model.PageRenderer;

/**
 * Shows one page at a time in the draw view (through the renderer, which draws into it), as large
 * as the screen holds it. The pages beside the
 * current one are fetched ahead.
 */
public class PagerLayout<C extends ComicChapter> extends LayoutBase<C, ScrollOffset> implements AdapterRefresher {
	private final PageRenderer renderer;

	public PagerLayout(PageModelBuilder builder, DrawView view, PageRenderer renderer) {
		super(builder, new ScrollOffset());
		this.renderer = renderer;
		builder.getModel().addRefresher(this);
	}

	@Override
	public void restorePosition() {
		applyPercent();
		int count = getPageCount();
		if (offset.pageIndex >= count) {
			offset.pageIndex = Math.max(0, count - 1);
		}
		builder.loadPictures(offset.chapterIndex, offset.pageIndex - 1, offset.pageIndex + 2);
		renderer.refresh();
		notifyPageChanged();
	}

	@Override
	public void onResume() {
		renderer.refresh();
	}

	@Override
	public void refreshOnUiThread() {
		renderer.refresh();
	}

	public void draw(Canvas canvas) {
		PageFrames frames = builder.framesOf(offset.chapterIndex);
		int page = offset.pageIndex;
		renderer.draw(canvas, page >= 0 && page < frames.size() ? frames.get(page) : null);
	}

	/** Whether the position is the last page of the book's last chapter. */
	public boolean isLastPage(int chapterIndex, int pageIndex) {
		int count = builder.getChildCount(chapterIndex);
		return book != null && count > 0 && chapterIndex == book.getChapterCount() - 1 && pageIndex == count - 1;
	}
}
