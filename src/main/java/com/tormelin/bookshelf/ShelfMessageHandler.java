package com.tormelin.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

/**
 * Runs two UI tasks posted as messages. what 8 runs a book search, and what 9 focuses the search
 * field and forces the keyboard open. Any other message code is ignored.
 */
class ShelfMessageHandler extends Handler {
	final BookShelfActivity shelf;

	ShelfMessageHandler(BookShelfActivity shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 8) {
			// msg.obj only decides between the empty-text warning and the search. The search
			// itself uses the activity's searchKeyword field.
			if (msg.obj == null || TextUtils.isEmpty((String)msg.obj)) {
				ToastUtil.showWarningToast(R.string.nullforsearch);
			} else {
				shelf.searchBooks(shelf.searchKeyword);
			}
		} else if (msg.what == 9) {
			// The search field is found through the view tree: cached page, its parent table, then
			// that table's parent layout. This requires the current page to be cached and
			// attached.
			View page = shelf.shelfPagerAdapter.getCachedPageView(shelf.shelfPager.getCurrentItem());
			ViewParent table = page.getParent();
			View layout = (View)table.getParent();
			EditText view = (EditText)layout.findViewById(R.id.search_text);
			view.setFocusable(true);
			view.requestFocus();
			InputMethodManager imm = (InputMethodManager) shelf.getSystemService(Context.INPUT_METHOD_SERVICE);
			// SHOW_FORCED opens the keyboard even though no touch asked for it.
			imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
		}
	}
}
