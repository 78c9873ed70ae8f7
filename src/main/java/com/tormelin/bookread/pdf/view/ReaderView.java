package com.tormelin.bookread.pdf.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.tormelin.bookread.pdf.LinkInfo;

import java.util.ArrayList;

/**
 * Shows an adapter's pages one at a time, side by side: a drag or a fling past the page's edge
 * moves to the next or previous page, two fingers zoom (1 to 5 times), a double tap zooms back,
 * and a tap goes to the link under it or reports the third of the width that it hit.
 */
public abstract class ReaderView extends AdapterView<Adapter>
		implements GestureDetector.OnGestureListener, ScaleDetector.OnScaleListener {

	public interface OnReaderListener {
		/** A tap on a link to page (zero-based); x and y are the tap in view coordinates. */
		void gotoLink(int page, float x, float y);

		/** A tap beside the links: -1 the left third, 0 the middle, 1 the right third. */
		void onClick(int dir);
	}

	private static final float MIN_SCALE = 1.0f;
	private static final float MAX_SCALE = 5.0f;
	/** Space between two pages while one is dragged aside. */
	private static final int GAP = 20;
	/** A fling slower than this (pixels per second) only moves the page within the view. */
	private static final int MIN_FLING_VELOCITY = 1000;

	private Adapter adapter;
	private final SparseArray<View> pages = new SparseArray<View>();
	private final ArrayList<View> spareViews = new ArrayList<View>();
	private int currentIndex;
	private float scale = MIN_SCALE;
	/** Top left corner of the current page in view coordinates. */
	private int xScroll;
	private int yScroll;
	/** -1 or 1 after a fling that turns the page, applied when the finger lifts. */
	private int flingStep;
	/** The size that the page views were made for. */
	private int pagesWidth;
	private int pagesHeight;
	private boolean scaling;
	private OnReaderListener readerListener;

	private final GestureDetector gestureDetector;
	private final ScaleDetector scaleDetector;

	private final DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			resetLayout();
		}

		@Override
		public void onInvalidated() {
			resetLayout();
		}
	};

	public ReaderView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, this);
		scaleDetector = new ScaleDetector(context, this);
	}

	/** The page at index became the current one. */
	protected abstract void onPageMoved(int index);

	/** A page view was just made for pageIndex. */
	protected abstract void setupChild(int pageIndex, View view);

	/** The current page came to rest after a gesture. */
	protected abstract void onViewSettled(View view);

	/** The current page starts to move or zoom. */
	protected abstract void onViewUnsettled(View view);

	public void setOnReaderListener(OnReaderListener listener) {
		readerListener = listener;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(dataObserver);
		}
		removePages();
		spareViews.clear();
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return pages.get(currentIndex);
	}

	@Override
	public void setSelection(int position) {
		setDisplayedViewIndex(position);
	}

	public int getDisplayedIndex() {
		return currentIndex;
	}

	/** Shows the page at index (kept within the adapter's pages) at its top left corner. */
	public void setDisplayedViewIndex(int index) {
		int count = adapter == null ? 0 : adapter.getCount();
		if (index >= count) {
			index = count - 1;
		}
		if (index < 0) {
			index = 0;
		}
		xScroll = 0;
		yScroll = 0;
		flingStep = 0;
		if (index != currentIndex) {
			currentIndex = index;
			onPageMoved(index);
		}
		requestLayout();
	}

	/** Back to scale 1 at the page's top left corner; pages are made again when the size changed. */
	public void resetLayout() {
		scale = MIN_SCALE;
		xScroll = 0;
		yScroll = 0;
		flingStep = 0;
		requestLayout();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removePages();
	}

	/** Zooms back to the whole page. */
	protected void onDoubleTap() {
		scale = MIN_SCALE;
		xScroll = 0;
		yScroll = 0;
		requestLayout();
	}

	private void removePages() {
		for (int i = 0; i < pages.size(); i++) {
			View view = pages.valueAt(i);
			if (view instanceof PageView) {
				((PageView) view).recycle();
			}
			removeViewInLayout(view);
		}
		pages.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int count = adapter == null ? 0 : adapter.getCount();
		int width = right - left;
		int height = bottom - top;
		if (count == 0 || width == 0 || height == 0) {
			return;
		}
		if (currentIndex >= count) {
			currentIndex = count - 1;
		}
		if (width != pagesWidth || height != pagesHeight) {
			// The pages' bitmaps fit the old size: they are drawn again.
			removePages();
			spareViews.clear();
			pagesWidth = width;
			pagesHeight = height;
		}

		// Pages beyond the neighbours are given back for reuse.
		for (int i = pages.size() - 1; i >= 0; i--) {
			int index = pages.keyAt(i);
			if (index < currentIndex - 1 || index > currentIndex + 1) {
				View view = pages.valueAt(i);
				if (view instanceof PageView) {
					((PageView) view).cancelRender();
				}
				removeViewInLayout(view);
				pages.removeAt(i);
				spareViews.add(view);
			}
		}

		int pageWidth = (int) (width * scale);
		int pageHeight = (int) (height * scale);
		layoutPage(currentIndex, xScroll, yScroll, pageWidth, pageHeight);
		if (currentIndex > 0) {
			layoutPage(currentIndex - 1, xScroll - GAP - pageWidth, yScroll, pageWidth, pageHeight);
		}
		if (currentIndex < count - 1) {
			layoutPage(currentIndex + 1, xScroll + pageWidth + GAP, yScroll, pageWidth, pageHeight);
		}
		invalidate();
	}

	private void layoutPage(int index, int x, int y, int pageWidth, int pageHeight) {
		View view = pages.get(index);
		if (view == null) {
			View convertView = spareViews.isEmpty() ? null : spareViews.remove(spareViews.size() - 1);
			view = adapter.getView(index, convertView, this);
			ViewGroup.LayoutParams params = view.getLayoutParams();
			if (params == null) {
				params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(view, 0, params, true);
			pages.put(index, view);
			setupChild(index, view);
		}
		if (view.getMeasuredWidth() != pageWidth || view.getMeasuredHeight() != pageHeight) {
			view.measure(MeasureSpec.makeMeasureSpec(pageWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
		}
		view.layout(x, y, x + pageWidth, y + pageHeight);
	}

	/**
	 * After a gesture: a page dragged more than half out of view, or flung, gives way to its
	 * neighbour; else the page is moved back so that it covers the view.
	 */
	private void settle() {
		int count = adapter == null ? 0 : adapter.getCount();
		int width = getWidth();
		int height = getHeight();
		int pageWidth = (int) (width * scale);
		int pageHeight = (int) (height * scale);

		int step = flingStep;
		flingStep = 0;
		if (step == 0 && xScroll > width / 2) {
			step = -1;
		} else if (step == 0 && xScroll + pageWidth < width / 2) {
			step = 1;
		}
		if (step < 0 && currentIndex > 0) {
			currentIndex--;
			// The previous page comes in from the left: its right edge shows first.
			xScroll = width - pageWidth;
			onPageMoved(currentIndex);
		} else if (step > 0 && currentIndex < count - 1) {
			currentIndex++;
			xScroll = 0;
			onPageMoved(currentIndex);
		}

		xScroll = Math.max(width - pageWidth, Math.min(0, xScroll));
		yScroll = Math.max(height - pageHeight, Math.min(0, yScroll));
		requestLayout();

		View view = pages.get(currentIndex);
		if (view != null) {
			onViewSettled(view);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (!scaling) {
			gestureDetector.onTouchEvent(event);
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			settle();
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		View view = pages.get(currentIndex);
		if (view != null) {
			onViewUnsettled(view);
		}
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if (readerListener == null) {
			return false;
		}
		float x = e.getX();
		float y = e.getY();
		View view = pages.get(currentIndex);
		if (view instanceof PageView) {
			LinkInfo link = findLink((PageView) view, x - view.getLeft(), y - view.getTop());
			if (link != null) {
				readerListener.gotoLink(link.pageNumber, x, y);
				return true;
			}
		}
		int width = getWidth();
		readerListener.onClick(x < width / 3 ? -1 : (x > width * 2 / 3 ? 1 : 0));
		return true;
	}

	/** The link to another page under (x, y) of the page view, whose links are bitmap points. */
	private LinkInfo findLink(PageView page, float x, float y) {
		if (page.links == null || page.pageBitmap == null || page.pageBitmap.isRecycled()) {
			return null;
		}
		float sx = page.pageBitmap.getWidth() / (float) page.getWidth();
		float sy = page.pageBitmap.getHeight() / (float) page.getHeight();
		for (LinkInfo link : page.links) {
			if (link != null && link.pageNumber >= 0 && link.contains(x * sx, y * sy)) {
				return link;
			}
		}
		return null;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
		xScroll -= (int) dx;
		yScroll -= (int) dy;
		requestLayout();
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
		int width = getWidth();
		int pageWidth = (int) (width * scale);
		if (Math.abs(vx) > MIN_FLING_VELOCITY && Math.abs(vx) > Math.abs(vy)) {
			// Only a page whose edge is in view turns; a zoomed page first scrolls to its edge.
			if (vx < 0 && xScroll + pageWidth <= width) {
				flingStep = 1;
			} else if (vx > 0 && xScroll >= 0) {
				flingStep = -1;
			}
		}
		return true;
	}

	@Override
	public boolean onScaleBegin(ScaleDetector detector) {
		scaling = true;
		View view = pages.get(currentIndex);
		if (view != null) {
			onViewUnsettled(view);
		}
		return true;
	}

	@Override
	public boolean onScale(ScaleDetector detector) {
		float previous = scale;
		scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
		float factor = scale / previous;
		// The point under the fingers stays where it is.
		float focusX = detector.getFocusX();
		float focusY = detector.getFocusY();
		xScroll = (int) (focusX - (focusX - xScroll) * factor);
		yScroll = (int) (focusY - (focusY - yScroll) * factor);
		requestLayout();
		return true;
	}

	@Override
	public void onScaleEnd(ScaleDetector detector) {
		scaling = false;
	}
}
