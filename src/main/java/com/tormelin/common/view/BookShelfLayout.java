package com.tormelin.common.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The shelf's books in one of three forms (show mode): 0 pages, 1 a list, 2 a grid. The list and
 * the grid can be pulled down to refresh.
 */
public class BookShelfLayout extends BookShelfBaseLayout {

	public interface LayoutRefreshListener {
		public void onRefresh();

		public void onPullEnd();

		public void onPullOffset(int pixels);
	}

	/** Hears the layout being pulled (start) and let go (end). */
	public interface LayoutFocusListener {
		public void onLayoutStart();

		public void onLayoutEnd();
	}

	public static final int MODE_PAGER = 0;
	public static final int MODE_LIST = 1;
	public static final int MODE_RECYCLER = 2;

	private final ListView listView;
	private final BookShelfViewPager viewPager;
	private final RecyclerView recyclerView;
	private int showMode = MODE_LIST;

	private LayoutRefreshListener refreshListener;
	private LayoutFocusListener focusListener;

	private final int touchSlop;
	private final int threshold;
	private float downY;
	private boolean pulling;
	private boolean loading;
	private int lastScrollY;
	private int lastFirst;
	private final ArrayList<View> headers = new ArrayList<View>();

	public BookShelfLayout(Context context) {
		this(context, null);
	}

	public BookShelfLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		listView = new ListView(context);
		viewPager = new BookShelfViewPager(context);
		recyclerView = new RecyclerView(context);
		addView(listView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(viewPager, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(recyclerView, 2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
				if (state != SCROLL_STATE_IDLE && scrollListener != null) {
					scrollListener.onScrollStarted();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				View top = view.getChildAt(0);
				View prev = view.getChildAt(lastFirst - first);
				int y = top == null ? 0 : -top.getTop();
				if (scrollListener != null && prev != null && -prev.getTop() != lastScrollY) {
					scrollListener.onScrolled(-prev.getTop() - lastScrollY);
				}
				lastScrollY = y;
				lastFirst = first;
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView view, int state) {
				if (state != RecyclerView.SCROLL_STATE_IDLE && scrollListener != null) {
					scrollListener.onScrollStarted();
				}
			}

			@Override
			public void onScrolled(RecyclerView view, int dx, int dy) {
				if (scrollListener != null && dy != 0) {
					scrollListener.onScrolled(dy);
				}
			}
		});
		applyShowMode();
	}

	public ListView getListView() {
		return listView;
	}

	public BookShelfViewPager getViewPager() {
		return viewPager;
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	public void setShowMode(int mode) {
		showMode = mode;
		applyShowMode();
	}

	public boolean isRecyclerMode() {
		return showMode == MODE_RECYCLER;
	}

	private void applyShowMode() {
		listView.setVisibility(showMode == MODE_LIST ? VISIBLE : GONE);
		viewPager.setVisibility(showMode == MODE_PAGER ? VISIBLE : GONE);
		recyclerView.setVisibility(showMode == MODE_RECYCLER ? VISIBLE : GONE);
	}

	private View getContentView() {
		return showMode == MODE_LIST ? listView : showMode == MODE_PAGER ? viewPager : recyclerView;
	}

	// ---------------------------------------------------------------- the list

	public void addHeaderView(View view) {
		headers.add(view);
		listView.addHeaderView(view);
	}

	public void removeHeaderView(View view) {
		headers.remove(view);
		listView.removeHeaderView(view);
	}

	/** An advert above the books, the list's first header. */
	public void addAdvertHeader(View view) {
		addHeaderView(view);
	}

	public void showHeader() {
		for (View header : headers) {
			header.setVisibility(VISIBLE);
		}
	}

	public void hideHeader() {
		for (View header : headers) {
			header.setVisibility(GONE);
		}
	}

	/** The advert header changed its content: it is measured again. */
	public void resetAdvertLayout() {
		for (View header : headers) {
			header.requestLayout();
		}
	}

	/** Shows the books from offset pixels below the top of the content (the header scrolled that far out of view). */
	public void scrollToOffset(int offset) {
		if (showMode == MODE_RECYCLER) {
			recyclerView.scrollToPosition(0);
			recyclerView.scrollBy(0, offset);
		} else {
			listView.setSelectionFromTop(0, -offset);
		}
	}

	/** Scrolls the content down by distance pixels, bringing the header into view. */
	public void scrollHeader(int distance) {
		if (showMode == MODE_RECYCLER) {
			recyclerView.smoothScrollBy(0, -distance);
		} else {
			listView.smoothScrollBy(-distance, 300);
		}
	}

	/** Drops any pull and lays the content out again in place. */
	public void resetLayout() {
		resetLoadState();
		refreshLayout();
	}

	public void refreshLayout() {
		View content = getContentView();
		content.requestLayout();
		content.invalidate();
	}

	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}

	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	/** The listener gets the book's index: the list's rows above the books (advert, search header) are not counted. */
	public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				if (position >= 0) {
					listener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setOnItemLongClickListener(final AdapterView.OnItemLongClickListener listener) {
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				position -= listView.getHeaderViewsCount();
				return position >= 0 && listener.onItemLongClick(parent, view, position, id);
			}
		});
	}

	// ---------------------------------------------------------------- pulling

	public void setOnRefreshListListener(LayoutRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnFocusAndInputMehtod(LayoutFocusListener listener) {
		focusListener = listener;
	}

	/** The refresh has ended: the content goes back into place. */
	public void onLoadComplete() {
		resetLoadState();
	}

	public void resetLoadState() {
		loading = false;
		pulling = false;
		moveContent(0);
	}

	/** Drops any pull under way, as when the shelf enters or leaves editing. */
	public void resetEditState() {
		resetLoadState();
	}

	/** Back to the top of the books. */
	public void resetScroll() {
		listView.setSelection(0);
		recyclerView.scrollToPosition(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (loading || refreshListener == null || showMode == MODE_PAGER) {
			return super.onInterceptTouchEvent(ev);
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() - downY > touchSlop
				&& !getContentView().canScrollVertically(-1)) {
			pulling = true;
			if (focusListener != null) {
				focusListener.onLayoutStart();
			}
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pulling) {
			return super.onTouchEvent(ev);
		}
		int offset = Math.max(0, (int) ((ev.getY() - downY) / 2));
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			moveContent(offset);
			refreshListener.onPullOffset(offset);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			pulling = false;
			if (focusListener != null) {
				focusListener.onLayoutEnd();
			}
			if (offset >= threshold) {
				loading = true;
				moveContent(threshold);
				refreshListener.onRefresh();
			} else {
				moveContent(0);
				refreshListener.onPullEnd();
			}
			return true;
		default:
			return true;
		}
	}

	private void moveContent(int offset) {
		getContentView().setTranslationY(offset);
	}
}
