package com.tormelin.favorite;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.common.view.NavigationBar;

/**
 * The bookmarks of one book (BookmarkListPage.KEY_BOOK_KEY, or url for a web book), opened from
 * the favourites screen's bookmark list. It stays open beneath the book that a bookmark opens.
 */
public class BookMarkDetailActivity extends BaseActivity {

	private BookmarkListPage page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavigationBar navigationBar = new NavigationBar(this);
		navigationBar.setTitle(getString(R.string.bookmark));
		root.addView(navigationBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		page = new BookmarkListPage();
		page.create(this, getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle());
		root.addView(page.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	@Override
	protected void onResume() {
		super.onResume();
		page.onResume();
	}

	@Override
	protected void onPause() {
		page.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		page.onDestroy();
		super.onDestroy();
	}
}
