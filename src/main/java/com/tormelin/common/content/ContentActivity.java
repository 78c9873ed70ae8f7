package com.tormelin.common.content;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.TabGroup;
import com.tormelin.favorite.BaseListFragment;
import com.tormelin.favorite.BookNoteListFragment;
import com.tormelin.favorite.BookmarkListPage;

import java.util.ArrayList;

/**
 * The contents of a book: the chapter list, paged with a bar of previous / next / jump, and beside
 * it the book's bookmarks and notes, one tab each. A subclass fills the chapter list and answers
 * the hooks: initTitle, initView, prepareContent, loadData, onBackKey, onBackClick,
 * onPrevPageClick, onNextPageClick, onPageInput, onListItemClick, onListItemLongClick,
 * onListScrollStateChanged, onRefresh, onPageSelected, onPageScrolled, getBookmarkBundle and
 * getNoteBundle (a tab shows only when its bundle isn't null).
 */
public class ContentActivity extends BaseActivity {

	/** Tab kinds. */
	private static final int PAGE_CHAPTERS = 0;
	private static final int PAGE_BOOKMARKS = 1;
	private static final int PAGE_NOTES = 2;

	/** True when the host sets its own style: the lists then don't follow day / night. */
	public boolean customStyle;
	/** True while another tab than the chapter list shows. */
	protected boolean progressHidden;
	/** True from loadData until the waiting ends. */
	protected boolean loading;
	protected int listStyle;
	protected int headerStyle = 1;
	protected int payMode;
	protected int dataFrom;

	protected NavigationBar navigationBar;
	protected TextView rightView;
	protected TextView rightView2;
	protected TabGroup tabGroup;
	protected ViewPager viewPager;
	/** The header over the chapter list: the reading progress. */
	protected TextView extraView;
	protected ListView listView;
	protected TextView emptyView;
	protected View footerView;
	protected View pageBar;
	protected Button prevPageButton;
	protected Button nextPageButton;
	protected TextView pageText;
	protected EditText pageInput;

	private View chapterPage;
	private int[] pageKinds = new int[] { PAGE_CHAPTERS };
	private final ArrayList<BaseListFragment> pages = new ArrayList<BaseListFragment>();
	private final BaseListFragment[] pageOfKind = new BaseListFragment[3];
	private int currentPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createContentView());
		prepareContent();
		initTitle();
		initView();
		initTabs();
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	private View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		navigationBar = new NavigationBar(this);
		navigationBar.setUpLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackClick();
			}
		});
		LinearLayout rightViews = new LinearLayout(this);
		rightViews.setOrientation(LinearLayout.HORIZONTAL);
		rightViews.setGravity(Gravity.CENTER_VERTICAL);
		rightView2 = createBarButton(R.id.right_view2);
		rightView = createBarButton(R.id.right_view);
		rightViews.addView(rightView2);
		rightViews.addView(rightView);
		RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		navigationBar.addView(rightViews, rightParams);
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

		tabGroup = new TabGroup(this);
		tabGroup.setBackgroundColor(Color.rgb(0xf2, 0xf2, 0xf2));
		tabGroup.setOnTabChangeListener(new TabGroup.TabChangeListener() {
			@Override
			public void onTabChanged(TabGroup group, int index) {
				if (viewPager.getCurrentItem() != index) {
					viewPager.setCurrentItem(index, true);
				}
			}
		});
		root.addView(tabGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));

		viewPager = new ViewPager(this);
		viewPager.setId(View.generateViewId());
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				ContentActivity.this.onPageScrolled(position);
			}
		});
		root.addView(viewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		chapterPage = createChapterPage();
		return root;
	}

	private TextView createBarButton(int id) {
		TextView view = new TextView(this);
		view.setId(id);
		view.setGravity(Gravity.CENTER);
		view.setTextColor(Color.DKGRAY);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		view.setPadding(dp(8), 0, dp(8), 0);
		view.setVisibility(View.GONE);
		view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	private View createChapterPage() {
		LinearLayout page = new LinearLayout(this);
		page.setOrientation(LinearLayout.VERTICAL);

		extraView = new TextView(this);
		extraView.setTextColor(Color.GRAY);
		extraView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		extraView.setPadding(dp(12), dp(6), dp(12), dp(6));
		float percent = getIntent().getFloatExtra("percent", -1f);
		if (percent >= 0) {
			extraView.setText(String.format("%.1f%%", percent * 100));
		} else {
			extraView.setVisibility(View.GONE);
		}
		page.addView(extraView);

		FrameLayout listHolder = new FrameLayout(this);
		// the light theme's rows: dark text on the white ground
		listView = new ListView(new ContextThemeWrapper(this, android.R.style.Theme_Light));
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(parent, view, position, id);
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemLongClick(parent, view, position, id);
				return true;
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				onListScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		listHolder.addView(listView);
		emptyView = new TextView(this);
		emptyView.setText(R.string.no_chapter);
		emptyView.setTextColor(Color.GRAY);
		emptyView.setGravity(Gravity.CENTER);
		emptyView.setVisibility(View.GONE);
		listHolder.addView(emptyView);
		page.addView(listHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		footerView = new View(this);
		footerView.setBackgroundColor(Color.LTGRAY);
		page.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

		LinearLayout bar = new LinearLayout(this);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setPadding(dp(6), dp(4), dp(6), dp(4));
		prevPageButton = new Button(this);
		prevPageButton.setText(R.string.prev_page);
		prevPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPrevPageClick(v);
			}
		});
		bar.addView(prevPageButton);
		pageText = new TextView(this);
		pageText.setGravity(Gravity.CENTER);
		pageText.setTextColor(Color.DKGRAY);
		bar.addView(pageText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		pageInput = new EditText(this);
		pageInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		pageInput.setSingleLine(true);
		pageInput.setEms(3);
		bar.addView(pageInput);
		Button jumpButton = new Button(this);
		jumpButton.setText(R.string.content_jump);
		jumpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPageInput(pageInput.getText().toString().trim());
			}
		});
		bar.addView(jumpButton);
		nextPageButton = new Button(this);
		nextPageButton.setText(R.string.next_page);
		nextPageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onNextPageClick(v);
			}
		});
		bar.addView(nextPageButton);
		pageBar = bar;
		page.addView(bar);
		return page;
	}

	/** The tabs whose bundles the subclass gives: the chapters always, bookmarks and notes when given. */
	private void initTabs() {
		ArrayList<Integer> kinds = new ArrayList<Integer>();
		ArrayList<AbstractTabGroup.TabItem> items = new ArrayList<AbstractTabGroup.TabItem>();
		kinds.add(PAGE_CHAPTERS);
		items.add(new AbstractTabGroup.TabItem(getString(R.string.contents)));
		if (getBookmarkBundle() != null) {
			kinds.add(PAGE_BOOKMARKS);
			items.add(new AbstractTabGroup.TabItem(getString(R.string.bookmark)));
		}
		if (getNoteBundle() != null) {
			kinds.add(PAGE_NOTES);
			items.add(new AbstractTabGroup.TabItem(getString(R.string.note_mark)));
		}
		pageKinds = new int[kinds.size()];
		for (int i = 0; i < pageKinds.length; i++) {
			pageKinds[i] = kinds.get(i);
		}
		tabGroup.setTabs(items.toArray(new AbstractTabGroup.TabItem[items.size()]));
		tabGroup.setVisibility(pageKinds.length > 1 ? View.VISIBLE : View.GONE);
		tabGroup.setSelectedTabIndex(0, false, true);
		viewPager.setAdapter(new ContentPagerAdapter());
	}

	/** The page of a tab: the chapter list, or the bookmark / note page, made when first shown. */
	private View getPageView(int position) {
		int kind = pageKinds[position];
		if (kind == PAGE_CHAPTERS) {
			return chapterPage;
		}
		BaseListFragment page = pageOfKind[kind];
		if (page == null) {
			if (kind == PAGE_BOOKMARKS) {
				page = new BookmarkListPage();
				page.create(this, getBookmarkBundle());
			} else {
				page = new BookNoteListFragment();
				page.create(this, getNoteBundle());
			}
			pageOfKind[kind] = page;
			pages.add(page);
		}
		return page.getView();
	}

	private void showPage(int position) {
		int previous = currentPage;
		currentPage = position;
		tabGroup.setSelectedTabIndex(position, true, true);
		progressHidden = pageKinds[position] != PAGE_CHAPTERS;
		hideInput();
		BaseListFragment page = pageOfKind[pageKinds[position]];
		if (page != null) {
			page.reloadData();
		}
		onPageSelected(position);
		if (!progressHidden && previous != position) {
			onRefresh();
		}
	}

	private void hideInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null && pageInput != null) {
			imm.hideSoftInputFromWindow(pageInput.getWindowToken(), 0);
		}
	}

	private class ContentPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageKinds.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getPageView(position);
			if (view == null) {
				view = new View(ContentActivity.this);
			}
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/** Sets the title; by default the word for contents. */
	protected void initTitle() {
		navigationBar.setTitle(getString(R.string.contents));
	}

	/** Sets up the views once they exist (called at the end of onCreate, and again by subclasses as they wish). */
	protected void initView() {
		listView.setVisibility(View.VISIBLE);
	}

	/** Readies the chapter page before its content loads: the page bar waits for setPageInfo. */
	protected void prepareContent() {
		pageBar.setVisibility(View.GONE);
	}

	/** Starts loading the content; subclasses call it once their intent is read. */
	protected void loadData() {
		loading = true;
	}

	@Override
	public void hideWaiting() {
		loading = false;
		super.hideWaiting();
	}

	/** The back key; true when the subclass took it. */
	protected boolean onBackKey() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && onBackKey()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** The back button of the title bar. */
	protected void onBackClick() {
		hideInput();
	}

	protected void onPrevPageClick(View view) {
	}

	protected void onNextPageClick(View view) {
	}

	/** The page number typed in the page bar ("" when none). */
	protected void onPageInput(String page) {
		hideInput();
		pageInput.setText("");
	}

	protected void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void onListItemLongClick(AdapterView<?> parent, View view, int position, long id) {
	}

	protected void onListScrollStateChanged(AbsListView view, int scrollState) {
	}

	/** The chapter list shows again: redraws it. */
	protected void onRefresh() {
		ListAdapter adapter = listView.getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
	}

	/** The tab at index was selected (0: the chapter list). */
	protected void onPageSelected(int index) {
	}

	protected void onPageScrolled(int index) {
	}

	/** What the bookmark tab shows (type, bookName, bookID, url, chapterIndex, chapterName); null for no such tab. */
	protected Bundle getBookmarkBundle() {
		return null;
	}

	/** What the note tab shows (type 1 as the bookmark bundle, type 0 with the note ids); null for no such tab. */
	protected Bundle getNoteBundle() {
		return null;
	}

	/** Shows "page/total" in the page bar, which shows only for more than one page. */
	protected void setPageInfo(int page, int total) {
		pageText.setText(page + "/" + total);
		pageBar.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
	}

	public boolean isProgressVisible() {
		return !progressHidden;
	}

	/** Selects tab index (0: the chapter list). */
	protected void setTabIndex(int index) {
		if (index >= 0 && index < pageKinds.length) {
			viewPager.setCurrentItem(index, false);
		}
	}

	/** Scrolls the tab strip to offset pixels. */
	protected void setTabOffset(int offset) {
		tabGroup.scrollTo(offset, 0);
	}

	protected void setListStyle(int style) {
		listStyle = style;
	}

	/** 0 hides the header over the chapter list. */
	protected void setHeaderStyle(int style) {
		headerStyle = style;
		updateHeader(style == 0 ? View.GONE : View.VISIBLE);
	}

	/** Shows (View.VISIBLE) or hides the header over the chapter list; it stays hidden while its style is 0 or it is empty. */
	protected void updateHeader(int visibility) {
		boolean show = visibility == View.VISIBLE && headerStyle != 0 && extraView.getText().length() > 0;
		extraView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** Shows (View.VISIBLE) or hides the line under the chapter list. */
	protected void updateFooter(int visibility) {
		footerView.setVisibility(visibility);
	}

	/** 1 shows the empty notice in place of the chapter list, 0 the list. */
	protected void setEmptyMode(int mode) {
		emptyView.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		listView.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
	}

	/** 0: no buying here, the buy / download button of the title bar hides; else it shows. */
	protected void setPayMode(int mode) {
		payMode = mode;
		rightView2.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
	}

	/** The screen orientation: 0 portrait, 1 landscape, 2 as the device turns. */
	protected void setOrientationMode(int mode) {
		setScreen(mode, false);
	}

	/** Where the chapter data comes from (the subclass's own codes). */
	protected void setDataFrom(int dataFrom) {
		this.dataFrom = dataFrom;
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (BaseListFragment page : pages) {
			page.onResume();
		}
	}

	@Override
	protected void onPause() {
		for (BaseListFragment page : pages) {
			page.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		for (BaseListFragment page : pages) {
			page.onDestroy();
		}
		pages.clear();
		super.onDestroy();
	}
}
