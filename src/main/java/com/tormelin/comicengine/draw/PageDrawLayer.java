package com.tormelin.comicengine.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tormelin.comicengine.control.ControlLayer;
import com.tormelin.comicengine.layout.PagerLayout;

/**
 * What the pager's view draws and how it is touched: the pager's current page, the control layer
 * for page turns (a tap in the middle goes to the refresh callback) and the end callback once the
 * last page of the book shows.
 */
public class PageDrawLayer {

	/** Told of a tap in the middle of the page. */
	public interface RefreshCallback {
		void onLayerRefresh();
	}

	/** Told that the last page of the book has been reached. */
	public interface EndCallback {
		void onEnd();
	}

	private final PagerLayout<?> layout;
	private final DrawView view;
	private final EndCallback endCallback;
	private final RefreshCallback refreshCallback;
	private ControlLayer controlLayer;
	private ScrollOffset offset = new ScrollOffset();
	private boolean endReached;

	public PageDrawLayer(Context context, PagerLayout<?> layout, DrawView view, EndCallback endCallback,
			RefreshCallback refreshCallback) {
		this.layout = layout;
		this.view = view;
		this.endCallback = endCallback;
		this.refreshCallback = refreshCallback;
	}

	public void setControlLayer(ControlLayer controlLayer) {
		this.controlLayer = controlLayer;
		controlLayer.setTapCallback(refreshCallback);
	}

	public void setOffset(ScrollOffset offset) {
		this.offset = offset;
	}

	public void draw(Canvas canvas) {
		layout.draw(canvas);
		// The end is told once each time the last page comes to show.
		boolean atEnd = layout.isLastPage(offset.chapterIndex, offset.pageIndex);
		if (atEnd && !endReached && endCallback != null) {
			endCallback.onEnd();
		}
		endReached = atEnd;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = controlLayer != null && controlLayer.onTouchEvent(event);
		if (handled) {
			view.postInvalidate();
		}
		return handled;
	}
}
