package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tormelin.R;

/**
 * Holds one content view (a list, a scroll view ...) that can be pulled down to refresh and
 * pulled up at its end to load more, and an error panel shown over it.
 * Mode bits: 1 the header refresh, 2 the footer load; 3 both, 0 neither.
 */
public class RefreshGroup extends FrameLayout {

	public interface HeaderRefreshListener {
		public void onRefresh();

		/** The content moved to scroll (above 0 pulled down, below 0 pulled up). */
		public void onScrollChanged(int scroll);
	}

	public static final int MODE_HEADER = 1;
	public static final int MODE_FOOTER = 2;

	private int mode;
	private boolean refreshEnable = true;
	private HeaderRefreshListener headerListener;
	private HeaderRefreshListener footerListener;

	private View headerView;
	private View footerView;
	private final TextView errorView;

	private final int touchSlop;
	private final int threshold;
	private float downY;
	private boolean dragging;
	private boolean headerRefreshing;
	private boolean footerRefreshing;

	public RefreshGroup(Context context) {
		this(context, null);
	}

	public RefreshGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RefreshGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		errorView = new TextView(context);
		errorView.setGravity(Gravity.CENTER);
		errorView.setTextColor(Color.GRAY);
		errorView.setVisibility(GONE);
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (headerListener != null) {
					hideErrorView();
					headerListener.onRefresh();
				}
			}
		});
		setNetworkErrorMessage();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** Builds the indicators that the mode asks for. */
	public void applyMode() {
		if ((mode & MODE_HEADER) != 0) {
			initRefreshHeader();
		}
		if ((mode & MODE_FOOTER) != 0) {
			initRefreshFooter();
		}
	}

	public void initRefreshViews() {
		applyMode();
	}

	public void prepare() {
		applyMode();
	}

	public void initRefreshHeader() {
		if (headerView == null) {
			headerView = indicator();
			addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.TOP));
		}
	}

	private void initRefreshFooter() {
		if (footerView == null) {
			footerView = indicator();
			addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, threshold, Gravity.BOTTOM));
		}
	}

	/** Turns the footer load on, for a group that started in mode 0. */
	public void enableLoadMore() {
		mode |= MODE_FOOTER;
		initRefreshFooter();
	}

	public void setHeaderViewMarginTop(int margin) {
		initRefreshHeader();
		((LayoutParams) headerView.getLayoutParams()).topMargin = margin;
		headerView.requestLayout();
	}

	public void setOnHeaderViewRefreshListener(HeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterViewRefreshListener(HeaderRefreshListener listener) {
		footerListener = listener;
	}

	public void setRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	/** Header pull on or off, and footer load on or off. */
	public void setPullRefresh(boolean header, boolean footer) {
		setMode((header ? MODE_HEADER : 0) | (footer ? MODE_FOOTER : 0));
		applyMode();
	}

	public void setDownPullRefreshStyle(int style) {
		setMode(style);
		applyMode();
	}

	public boolean isRefreshing() {
		return headerRefreshing || footerRefreshing;
	}

	public boolean isHeaderRefreshing() {
		return headerRefreshing;
	}

	/** Ends a refresh or a load: the content goes back into place. */
	public void completeRefresh() {
		headerRefreshing = false;
		footerRefreshing = false;
		moveContent(0);
	}

	public void refreshComplete() {
		completeRefresh();
	}

	public void onRefreshComplete() {
		completeRefresh();
	}

	/** Starts a footer load as a pull up would: the footer shows and its listener loads. */
	public void startFooterRefresh() {
		if (footerRefreshing || footerListener == null) {
			return;
		}
		initRefreshFooter();
		footerRefreshing = true;
		moveContent(-threshold);
		footerListener.onRefresh();
	}

	/** True when list shows its last item whole. */
	public boolean isScrolledToBottom(ListView list) {
		if (list == null || list.getCount() == 0) {
			return false;
		}
		if (list.getLastVisiblePosition() < list.getCount() - 1) {
			return false;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		return last != null && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	public boolean isListAtBottom(ListView list) {
		return isScrolledToBottom(list);
	}

	public void finishRefresh() {
		completeRefresh();
	}

	public void stopLoading() {
		completeRefresh();
	}

	public void reset() {
		completeRefresh();
		hideErrorView();
	}

	// ---------------------------------------------------------------- error panel

	public void showErrorView() {
		if (errorView.getParent() == null) {
			addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		errorView.bringToFront();
		errorView.setVisibility(VISIBLE);
	}

	public void showErrorPanel() {
		showErrorView();
	}

	/** The panel that tells of an empty result. */
	public void showEmptyState() {
		showErrorView();
	}

	public void hideErrorView() {
		errorView.setVisibility(GONE);
	}

	public void hideErrorPanel() {
		hideErrorView();
	}

	public boolean isErrorViewShown() {
		return errorView.getParent() != null && errorView.getVisibility() == VISIBLE;
	}

	public boolean isErrorShown() {
		return isErrorViewShown();
	}

	public boolean isErrorPanelShown() {
		return isErrorViewShown();
	}

	public void setErrorMessage(String message) {
		errorView.setText(message);
	}

	public void setNetworkErrorMessage() {
		errorView.setText(R.string.meta_network_error);
	}

	public void resetErrorMessage() {
		setNetworkErrorMessage();
	}

	public void setErrorImage(int resId) {
		errorView.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
	}

	// ---------------------------------------------------------------- pulling

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!refreshEnable || isRefreshing() || mode == 0) {
			return super.onInterceptTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			View content = getContentView();
			if (content != null && ((dy > touchSlop && canPullDown(content))
					|| (dy < -touchSlop && canPullUp(content)))) {
				dragging = true;
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!dragging) {
			return super.onTouchEvent(ev);
		}
		int offset = (int) ((ev.getY() - downY) / 2);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveContent(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			if (offset >= threshold && headerListener != null) {
				headerRefreshing = true;
				moveContent(threshold);
				headerListener.onRefresh();
			} else if (offset <= -threshold && footerListener != null) {
				footerRefreshing = true;
				moveContent(-threshold);
				footerListener.onRefresh();
			} else {
				moveContent(0);
			}
			return true;
		default:
			return true;
		}
	}

	private boolean canPullDown(View content) {
		return (mode & MODE_HEADER) != 0 && !content.canScrollVertically(-1);
	}

	private boolean canPullUp(View content) {
		return (mode & MODE_FOOTER) != 0 && !content.canScrollVertically(1);
	}

	private void moveContent(int offset) {
		View content = getContentView();
		if (content != null) {
			content.setTranslationY(offset);
		}
		if (headerView != null) {
			headerView.setVisibility(offset > 0 ? VISIBLE : GONE);
		}
		if (footerView != null) {
			footerView.setVisibility(offset < 0 ? VISIBLE : GONE);
		}
		HeaderRefreshListener listener = offset < 0 ? footerListener : headerListener;
		if (listener != null) {
			listener.onScrollChanged(offset);
		}
	}

	/** The first child that is not one of the group's own views. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child != headerView && child != footerView && child != errorView) {
				return child;
			}
		}
		return null;
	}

	private View indicator() {
		ProgressBar view = new ProgressBar(getContext());
		view.setIndeterminate(true);
		view.setVisibility(GONE);
		return view;
	}
}
