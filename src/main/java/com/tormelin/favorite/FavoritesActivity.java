package com.tormelin.favorite;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.AbstractTabGroup;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.common.view.TabGroup;

/**
 * The favourites screen: the reading history and the bookmarks, one tab each. The extra
 * "show_view" picks the first tab (0 history, 1 bookmarks); "favorites_amount" limits the history
 * rows.
 */
public class FavoritesActivity extends BaseActivity {

	static final int TAB_HISTORY = 0;
	static final int TAB_BOOKMARKS = 1;

	private TabGroup tabGroup;
	private FrameLayout pageLayout;
	private final BaseListFragment[] pages = new BaseListFragment[2];
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.bookmark) + "/" + getString(R.string.menu_label_history));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tabGroup = new TabGroup(this);
		tabGroup.setTabs(new AbstractTabGroup.TabItem(getString(R.string.menu_label_history)),
				new AbstractTabGroup.TabItem(getString(R.string.bookmark)));
		tabGroup.setOnTabChangeListener(new FavoriteNavigationListener(this));
		root.addView(tabGroup, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		pageLayout = new FrameLayout(this);
		root.addView(pageLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);

		int tab = getIntent().getIntExtra("show_view", TAB_HISTORY) == TAB_BOOKMARKS ? TAB_BOOKMARKS : TAB_HISTORY;
		tabGroup.setSelectedTabIndex(tab, false, true);
		selectTab(tab);
	}

	/** Shows the page of the tab, making it when first shown. */
	void selectTab(int index) {
		if (index == currentTab) {
			return;
		}
		BaseListFragment page = pages[index];
		if (page == null) {
			page = index == TAB_BOOKMARKS ? new BookmarkListPage() : new FavoritesListPage();
			// The pages read their options (favorites_amount) from the intent's extras.
			page.create(this, getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
			pages[index] = page;
			if (page.getView() != null) {
				pageLayout.addView(page.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
			}
		} else {
			page.reloadData();
			page.refreshList();
		}
		if (currentTab >= 0 && pages[currentTab] != null) {
			pages[currentTab].hideView();
			pages[currentTab].onHide();
		}
		page.showView();
		page.onShow();
		currentTab = index;
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return currentTab >= 0 && pages[currentTab].onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		return onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (currentTab >= 0 && pages[currentTab].onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (currentTab >= 0) {
			pages[currentTab].onResume();
		}
	}

	@Override
	protected void onPause() {
		if (currentTab >= 0) {
			pages[currentTab].onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		for (BaseListFragment page : pages) {
			if (page != null) {
				page.onStop();
			}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		for (BaseListFragment page : pages) {
			if (page != null) {
				page.onDestroy();
			}
		}
		super.onDestroy();
	}
}
