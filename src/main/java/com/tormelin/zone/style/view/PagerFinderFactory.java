/*
 * Maps a view type to a PagerFinder, which locates the ViewPager under a touch point inside a root
 * layout. Only BOOK_STORE_TYPE has a finder, and it walks from a BookStoreLayout to its style
 * layout's list view.
 */
package com.tormelin.zone.style.view;

import com.tormelin.changdulib.Logger;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.support.v4.view.ViewPager;

import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.view.PagerLayout;
import com.tormelin.zone.BookStoreLayout;

public class PagerFinderFactory {

	public static final int BOOK_STORE_TYPE = 1;

	interface PagerFinder {

		/**
		 * 找到对应的Pager
		 * 
		 * @param root
		 *            根视图
		 * @param ev
		 *            触摸事件
		 * @return null = 未找到
		 */
		public ViewPager findPager(ViewGroup root, MotionEvent ev);
	}

	/**
	 * The class is instantiated by reflection, so each finder needs an accessible no-argument
	 * constructor. Unknown types return null, and instantiation failures are logged and return
	 * null.
	 */
	public static PagerFinder createFinder(int viewType) {

		Class<? extends PagerFinder> finderClazz = null;

		switch (viewType) {
		case BOOK_STORE_TYPE:
			finderClazz = BookStorePagerFinder.class;
			break;
		default:
			break;
		}

		if (finderClazz != null) {
			try {
				return finderClazz.newInstance();
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}

		return null;
	}

	abstract static class BasePagerFinder implements PagerFinder {

		/**
		 * One Rect is reused for every hit test to avoid allocating per touch.
		 */
		private Rect hitRect;

		public BasePagerFinder() {
			initRect();
		}

		private void initRect() {
			hitRect = new Rect();
		}

		/**
		 * x and y are relative to the list view's left and top edges. Its scroll offsets are added
		 * to reach child coordinates.
		 */
		protected final ViewPager findPagerAt(StyleListView root, float x,
				float y) {

			if (root != null) {

				x += root.getScrollX();
				y += root.getScrollY();

				final Rect frame = hitRect;

				View view;
				// Children are scanned last-first, so the topmost child wins. A hit on a child
				// that is neither a ViewPager nor a PagerLayout does not stop the scan.
				for (int i = root.getChildCount() - 1; i >= 0; i--) {
					view = root.getChildAt(i);
					if (view == null || view.getVisibility() != View.VISIBLE) {
						continue;
					}

					view.getHitRect(frame);
					if (frame.contains((int) x, (int) y)) {
						if (view instanceof ViewPager) {
							return (ViewPager) view;
						} else if (view instanceof PagerLayout) {
							return ((PagerLayout) view).getViewPager();
						}
					}
				}
			}

			return null;
		}
	}

	static class BookStorePagerFinder extends BasePagerFinder {

		@Override
		public ViewPager findPager(ViewGroup root, MotionEvent ev) {
			// Any root other than a BookStoreLayout, or a null event, yields no pager.
			if (root == null || !(root instanceof BookStoreLayout) || ev == null)
				return null;

			StyleLayout layout = ((BookStoreLayout) root).getStyleLayout();
			if (layout == null)
				return null;

			StyleListView listView = layout.getListView();

			// Event coordinates are relative to root, so the style layout's and list view's
			// offsets are subtracted. For example, x 300 with layout left 0 and list left 20
			// becomes 280.
			return findPagerAt(listView,
					ev.getX() - layout.getLeft() - listView.getLeft(), ev.getY()
							- layout.getTop() - listView.getTop());
		}

	}

}
