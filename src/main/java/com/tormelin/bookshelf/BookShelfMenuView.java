/*
 * Bookshelf popup menu built on BasePopupWindow: createView inflates the menu layout and
 * createHolder supplies a MenuItemBinder, whose bindViews wires the click handlers. Each handler
 * is handed the binder, through which it can reach the enclosing menu via menuView.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.bookread.text.BasePopupWindow;
import com.tormelin.util.ResourceUtil;
import com.tormelin.util.Utils;

public class BookShelfMenuView extends BasePopupWindow {

	public class MenuItemBinder implements PopupHolder {

		// gives the item listeners access to the menu
		final BookShelfMenuView menuView = BookShelfMenuView.this;

		@Override
		public void bindViews(View root) {
			// Clicks on the root view itself go to DialogCloseListener, apart from the item
			// listeners set below.
			root.setOnClickListener(new DialogCloseListener(this));

			ViewGroup container = (ViewGroup) root
					.findViewById(R.id.common_main);
			View dismissOnClick = container.findViewById(R.id.pop_layout);

			dismissOnClick.setOnClickListener(new AdDialogClickListener(this));

			View mBrowserFiles = container.findViewById(R.id.bottom_layout);
			mBrowserFiles.setOnClickListener(new FileBrowserClickListener2(this));

			View mLazybook = container.findViewById(R.id.lazy_book);
			// The lazy-book entry shows only when the show_lazy_search_book resource is true, and
			// its red_layer badge separately follows Utils.isLazySearchEnabled.
			mLazybook.setVisibility(ResourceUtil.getBoolean(R.bool.show_lazy_search_book) ? View.VISIBLE : View.GONE);

			View hot = mLazybook.findViewById(R.id.red_layer);
			hot.setVisibility(Utils.isLazySearchEnabled() ? View.VISIBLE : View.GONE);

			mLazybook.setOnClickListener(new InfoBrowserClickListener(this));
		}
	}

	public BookShelfMenuView(Context activity) {
		super(activity);
	}

	@Override
	protected View createView(Context activity) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// With no parent passed, the inflater does not apply the root element's layout_
		// attributes.
		return inflater.inflate(R.layout.common_menu_bookshelf, null);
	}

	@Override
	protected PopupHolder createHolder() {
		return newMenuHelper();
	}

	/**
	 * Protected and non-final, so a subclass can return its own binder for createHolder.
	 */
	protected MenuItemBinder newMenuHelper() {
		return new MenuItemBinder();
	}

}
