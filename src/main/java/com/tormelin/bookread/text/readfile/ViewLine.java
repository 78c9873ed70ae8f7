/*
 * Wraps an Android View as a page block. layout measures the view at the block width minus left
 * and right padding, with unbounded height. It then places the view either below the given top or
 * against the bottom of the given height. Drawing translates the canvas by the left/top padding
 * and the computed top before drawing the view. Touches are shifted by the same top and matched
 * against child view rectangles supplied by a ChildViewsProvider, which may be the view or this
 * block.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.os.CompatHelper;
import com.tormelin.util.Utils;

public abstract class ViewLine<T extends View> extends BaseTextPage implements DrawableBlock, TouchableBlock {
	/**
	 * Created once in the constructor; copies reuse this same instance.
	 */
	T view;
	private float measuredHeight = 0;
	protected float width = 0;
	/**
	 * top and bottom are only meaningful after layout; drawing and hit tests read top.
	 */
	private float top;
	private float bottom;

	Rect hitRect = new Rect();

	/**
	 * createView runs inside this constructor, before any subclass field initializers, so it must
	 * not rely on subclass fields; setup errors are logged instead of thrown.
	 */
	public ViewLine(Context context, StringBuffer src, int width) {
		super(src);
		this.width = width;
		view = createView(context);

		try {
			CompatHelper.setupView(view);
			view.setLayerType(View.LAYER_TYPE_NONE, null);
			view.setVisibility(View.INVISIBLE);
		} catch (Throwable e) {
			LogUtil.e(e);
		}
	}

	public ViewLine(ViewLine<T> copyFrom) {
		super(copyFrom);
		bottom = copyFrom.bottom;
		top = copyFrom.top;
		measuredHeight = copyFrom.measuredHeight;
		width = copyFrom.width;
		view = copyFrom.view;
	}

	abstract T createView(Context context);

	abstract void attachView(T view);

	@Override
	public float getHeight() {
		return measuredHeight;
	}

	public interface ChildViewsProvider {
		View[] getChildViews();

		void invalidateChildren();
	}

	@Override
	public float getWidth() {
		return width;
	}

	protected boolean isFromTop() {
		return true;
	}

	@Override
	protected int getLeftMargin() {
		return super.getLeftMargin();
	}

	@Override
	public float layout(float x, float top, int height) {
		attachView(view);
		int[] paddingRect = getPaddingRect();

		float width = this.width - (null == paddingRect ? 0 : paddingRect[0]) - (null == paddingRect ? 0 : paddingRect[2]);
		// Height spec is UNSPECIFIED, so the view chooses its own height, which getHeight then
		// reports.
		view.measure(MeasureSpec.makeMeasureSpec((int) width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

		measuredHeight = view.getMeasuredHeight();

		if (isFromTop()) {
			this.top = top + (null == paddingRect ? 0 : paddingRect[1]);
		} else {
			this.top = height - (null == paddingRect ? 0 : paddingRect[3]) - measuredHeight;
		}
		bottom = this.top + measuredHeight;

		// View is laid out at the origin; its place on the page comes from the canvas translations
		// in draw2.
		view.layout(0, 0, (int) width, (int) measuredHeight);

		return bottom;
	}

	protected int[] getPaddingRect() {
		return null;
	}

	@Override
	public void draw2(Canvas canvas, Paint paint) {
		canvas.save();
		int[] paddingRect = getPaddingRect();
		if (null != paddingRect && paddingRect.length > 1) {
			canvas.translate(paddingRect[0], paddingRect[1]);
		}

		canvas.translate(0, top);

		// Children are invalidated first so their content is redrawn onto this canvas.
		if (view instanceof ChildViewsProvider) {
			((ChildViewsProvider) view).invalidateChildren();
		}
		view.draw(canvas);

		canvas.restore();
	}

	@Override
	public boolean isInRange(int x, float y) {
		// y is moved into the view's coordinates by removing the laid-out top; only child
		// rectangles count as hits here.
		int posY = (int) (y - top);
		ChildViewsProvider provider = null;
		if (view instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) view;
		} else if (this instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) this;
		}
		if (null != provider && null != provider.getChildViews()) {
			for (View child : provider.getChildViews()) {
				computeHitRect(child, view, hitRect);

				if (hitRect.contains(x, posY)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onPress() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onRelease() {
		refreshPanel();
		BookReadReceiver.sendInvalidate();
	}

	@Override
	protected void onTap(int x, int y) {
		// Taps are ignored unless the flag check on the view's hash code passes.
		if (!Utils.hasDebugFlags(view.hashCode(), 0x320)) {
			return;
		}

		int posY = (int) (y - top);

		ChildViewsProvider provider = null;

		if (view instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) view;
		} else if (this instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) this;
		}

		if (null != provider && null != provider.getChildViews()) {
			// The first child whose rectangle contains the point gets the click; if none does, the
			// whole view is clicked.
			for (View child : provider.getChildViews()) {
				computeHitRect(child, view, hitRect);
				if (hitRect.contains(x, posY)) {
					child.performClick();
					return;
				}
			}
		}
		view.performClick();
	}

	/**
	 * Computes the hit rect of view relative to the given ancestor.
	 */
	private void computeHitRect(View view, View parent, Rect hitRect) {
		// left, top, right, bottom
		view.getHitRect(hitRect);
		// getHitRect gives the rectangle in the immediate parent's coordinates. Each further
		// ancestor up to, but not including, the given parent adds its offset, and reaching the
		// root without meeting that parent just stops the walk.
		View tempView = view;

		while (true) {
			tempView = (View) tempView.getParent();
			if (tempView == parent || tempView == null) {
				break;
			}
			hitRect.offset((int) tempView.getX(), (int) tempView.getY());
		}
	}

	@Override
	protected boolean containsPoint(float x, float y) {
		int posY = (int) (y - top);
		ChildViewsProvider provider = null;
		if (view instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) view;
		} else if (this instanceof ChildViewsProvider) {
			provider = (ChildViewsProvider) this;
		}
		if (null != provider && null != provider.getChildViews()) {
			for (View child : provider.getChildViews()) {
				computeHitRect(child, view, hitRect);

				if (hitRect.contains((int) x, posY)) {
					return true;
				}
			}
		}
		// Outside child hits, a block that is itself a click listener claims points strictly
		// between the view's top and bottom edges.
		if (this instanceof View.OnClickListener) {
			if (posY <= 0 || posY >= view.getHeight()) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

}
