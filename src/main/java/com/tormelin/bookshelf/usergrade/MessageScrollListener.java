package com.tormelin.bookshelf.usergrade;

import android.widget.AbsListView;

import com.tormelin.util.Utils;

/**
 * Scrolling the chat closes the keyboard; coming to rest at the top shows 20 older messages.
 */
class MessageScrollListener implements AbsListView.OnScrollListener {

	final SmsDetailActivity activity;

	MessageScrollListener(SmsDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
			Utils.hideKeyboard(activity.editText);
		} else if (scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() == 0
				&& activity.messages != null) {
			int before = activity.messages.size();
			activity.reloadMessages(before + 20);
			// The row that was on top stays in place under the older ones.
			view.setSelection(Math.max(0, activity.messages.size() - before));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
