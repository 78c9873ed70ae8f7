package com.tormelin.zone.style;

import android.view.View;

import com.tormelin.BaseActivity;
import com.tormelin.netprotocol.ProtocolData;

/**
 * Base of the style screens (the style page, the search). It takes the actions of the book detail
 * view's controls (BookDetailView); a screen without those controls leaves them doing nothing.
 */
public abstract class BaseStyleActivity extends BaseActivity {

	/**
	 * The view that the activity group shows; the window's own by default.
	 */
	public View getRootView() {
		return getWindow().getDecorView();
	}

	/**
	 * The page shown is to be pulled again (show) after an action changed it.
	 */
	public void applyVisibility(boolean show, boolean smartBarVisible) {
	}

	/**
	 * The page content is to be laid out again from its data.
	 */
	public void refreshView() {
	}

	/**
	 * Whether a start without a url loads the page again rather than showing the place left.
	 */
	protected boolean shouldReload() {
		return false;
	}

	protected void reload() {
		refreshView();
	}

	/** The send button of the comment box: the comment goes to url. */
	public void submitComment(String url, String content) {
	}

	/** The text button on the right of the top bar. */
	public void onLoginClick() {
	}

	/** The read button of the bottom bar. */
	public void onStyle19ActionClick() {
	}

	/** The back button of the top bar. */
	public void onCloseClick() {
		finish();
	}

	public void onSearchClick() {
	}

	public void onShareClick() {
	}

	public void onSortToggle() {
	}

	/** The reply state of the comment box goes back to a new comment. */
	public void clearReplyDraft() {
	}

	public void onUpvoteClick(View button) {
	}

	/** A tab of the bottom bar. */
	public void onItemAction(ProtocolData.PortalItem_Style19_Child item) {
	}

	/** The comment entry of the bottom bar. */
	public void onCommentClick() {
	}

	/** The collect button of the top bar. */
	public void onFavoriteClick() {
	}

	/** The reward button: its tag is the reward link. */
	public void doReward(View button) {
	}
}
