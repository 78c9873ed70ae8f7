/*
 * Base FrameLayout for style items. It holds pullovers, click and state listeners, and an extras
 * bundle of per-item state that notifies the state listener on writes. It also offers hit-testing
 * helpers, click binding and a way to ask a parent StyleLayout to refresh its adapter.
 */
package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.tormelin.common.data.DataPullover;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.ViewLifecycle;
import com.tormelin.netprotocol.NdDataConst;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.style.StylePagination;
import com.tormelin.zone.style.ZoneConfig;

import java.io.Serializable;

/**
 * 界面Style基类
 */
public class SuperStyleView extends FrameLayout implements ViewLifecycle {

	protected DataPullover dataPullover;

	protected IDrawablePullover drawablePullover;

	/**
	 * Read by StyleViewClickListener and FormClickListener when an item is clicked.
	 */
	protected StyleClickListener styleClickListener;

	/**
	 * Receives the whole extras bundle after put operations.
	 */
	protected ItemStateListener itemStateListener;

	/**
	 * Both interfaces share PaginationCallback's methods.
	 */
	public static interface PaginationListener extends PaginationCallback {
	}

	public static interface PaginationNotifier extends PaginationCallback {
	}

	public static interface PaginationCallback {

		void onPaginationChanged(StylePagination stylePagination);

		void onFlagChanged(boolean isGone);
	}

	public IDrawablePullover getDrawablePullover() {
		return drawablePullover;
	}

	public void setColorFilter(ColorFilter cf) {

	}

	public void setStyleViewBuilder(ZoneConfig styleViewBuilder) {
		this.styleViewBuilder = styleViewBuilder;
	}

	public void setDataPullover(DataPullover dataPullover) {
		this.dataPullover = dataPullover;
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	/**
	 * Item click listener.
	 */
	public interface StyleClickListener {
		public void onStyleClick(NdDataConst.FormStyle formStyle, String url, View view,
				Bundle bundle);
	}

	/**
	 * Item 状态接口
	 */
	public static interface ItemStateListener {
		public void onStateChanged(Bundle bundle);
	}

	protected ZoneConfig styleViewBuilder;

	protected Bundle arguments;

	/**
	 * Created in the constructor, so it is non-null unless replaced. FormClickListener copies it
	 * into click arguments.
	 */
	protected Bundle extras;

	/**
	 * Set only through setRecycledFlag, and nothing here clears it again.
	 */
	private boolean recycled; // 是否已经从可见列表移除

	private String stateKey;

	public String getStateKey() {
		return stateKey;
	}

	public void setStateKey(String stateKey) {
		this.stateKey = stateKey;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void setRecycledFlag() {
		this.recycled = true;
	}

	/**
	 * 模块Code
	 */
	protected int modelCode;

	/**
	 * 模块下是否只有一个条目
	 */
	protected boolean onlyOne;

	/**
	 * 是否有更多条目
	 */
	protected boolean hasNext;

	public void setArguments(Bundle arguments) {
		this.arguments = arguments;
	}

	public Serializable getArgumentSerializable(String key) {
		return arguments != null ? arguments.getSerializable(key) : null;
	}

	public Bundle getExtras() {
		return extras;
	}

	/**
	 * A non-null bundle replaces extras by reference, and null keeps the current one. A fresh
	 * Bundle is made only if extras would otherwise be null.
	 */
	public Bundle ensureExtras(Bundle bundle) {

		if (bundle != null) {
			extras = bundle;
		}

		if (extras == null)
			extras = new Bundle();
		return extras;
	}

	public final boolean containsExtra(String key) {
		return extras != null && extras.containsKey(key);
	}

	public final int getExtraInt(String key, int value) {
		return extras != null ? extras.getInt(key, value) : value;
	}

	/**
	 * The listener is notified even when extras is null and nothing was written. The boolean
	 * variant behaves the same.
	 */
	public final void putExtraInt(String key, int value) {
		if (extras != null)
			extras.putInt(key, value);
		if (itemStateListener != null) {
			itemStateListener.onStateChanged(extras);
		}
	}

	public final boolean getExtraBoolean(String key, boolean value) {
		return extras != null ? extras.getBoolean(key, value) : value;
	}

	public final void putExtraBoolean(String key, boolean value) {
		if (extras != null)
			extras.putBoolean(key, value);
		if (itemStateListener != null) {
			itemStateListener.onStateChanged(extras);
		}
	}

	public final Serializable getExtraSerializable(String key) {
		return extras != null ? extras.getSerializable(key) : null;
	}

	public final void putExtraSerializable(String key, Serializable value) {
		putExtraSerializable(key, value, true);
	}

	/**
	 * With override false an existing key is kept. Unlike the int and boolean puts, the listener
	 * is notified only when a value is written.
	 */
	public final void putExtraSerializable(String key, Serializable value,
			boolean override) {
		if (extras != null && (override || !extras.containsKey(key))) {
			extras.putSerializable(key, value);
			if (itemStateListener != null) {
				itemStateListener.onStateChanged(extras);
			}
		}
	}

	/**
	 * 是否只有一个条目
	 * 
	 * @param value
	 */
	public void setOnlyOne(boolean value) {
		this.onlyOne = value;
	}

	public void setModelCode(int value) {
		this.modelCode = value;
	}

	public void setHasNext(boolean value) {
		this.hasNext = value;
	}

	public void setOnStyleClickListener(StyleClickListener listener) {
		this.styleClickListener = listener;
	}

	public StyleClickListener getStyleClickListener() {
		return styleClickListener;
	}

	public void setOnItemStateChangedListener(ItemStateListener listener) {
		this.itemStateListener = listener;
	}

	@Override
	public void setVisibility(int flagVisibility) {
		// Visibility is forwarded only when it changes, so repeated calls with the same value do
		// no layout work.
		if (getVisibility() != flagVisibility) {
			super.setVisibility(flagVisibility);
		}
	}

	protected boolean isLastIndex(int index, int totalCount) {
		// Example: index 4 with totalCount 5 is last. With totalCount 0, no non-negative index
		// matches.
		return index == (totalCount - 1);
	}

	protected View findViewAt(int x, int y) {
		// The base class reports no view at any point.
		return null;

	}

	public SuperStyleView(Context context) {
		this(context, null);
	}

	public SuperStyleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// initFields must run first, because it allocates hitRect for hitTest and the initial
		// extras.
		initFields(context);
		initViews(context);
	}

	private void initFields(Context context) {
		hitRect = new Rect();
		extras = new Bundle();
		modelCode = 0;
	}

	private void initViews(Context context) {

	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	private Rect hitRect;

	/**
	 * For a ViewGroup, x and y are in that group's coordinates and the topmost visible child
	 * containing them is returned. A visible non-group view is returned regardless of the
	 * coordinates.
	 */
	protected final View findChildAt(View child, int x, int y) {

		if (child != null && child.getVisibility() == View.VISIBLE) {
			if (child instanceof ViewGroup) {
				ViewGroup parent = (ViewGroup) child;
				for (int i = parent.getChildCount() - 1; i >= 0; i--) {
					View nextChild = parent.getChildAt(i);
					if (hitTest(nextChild, x, y)) {
						return nextChild;
					}
				}
			} else {
				return child;
			}
		}

		return null;
	}

	/**
	 * 检查View是否在触摸点命中
	 * 
	 * @param child
	 * @param x
	 * @param y
	 * @return
	 */
	protected final boolean hitTest(View child, int x, int y) {
		if (child != null && child.getVisibility() == View.VISIBLE) {
			// getHitRect gives the child's bounds in its parent's coordinates. The shared hitRect
			// is overwritten on each call.
			child.getHitRect(hitRect);
			return hitRect.contains(x, y);
		}

		return false;
	}

	protected View bindClickListener(View contentView, NdDataConst.FormStyle style,
			ProtocolData.PortalItem_BaseStyle data) {
		// Each call installs a new StyleViewClickListener that captures this data and style,
		// replacing any earlier listener on the view.
		if (contentView != null)
			contentView.setOnClickListener(new StyleViewClickListener(this,
					data, style, contentView));
		return contentView;
	}

	public void refreshParentLayout() {
		ViewParent parent = getParent();
		// Only a direct StyleLayout parent is refreshed, and deeper ancestors are not searched.
		if (parent != null && parent instanceof StyleLayout) {
			((StyleLayout) parent).refreshAdapter();

		}
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onDestroy() {

	}
}
