package com.tormelin.zone.adapter.creator;

import android.view.View;

import com.tormelin.zone.adapter.creator.widget.LinearScrollView;

/**
 * Only the comment in view runs its marquee: the one sliding out stops, the one that settles
 * starts.
 */
class Style63ScrollListener implements LinearScrollView.ScrollListener {
	final Style63Creator.Style63ScrollView owner;

	Style63ScrollListener(Style63Creator.Style63ScrollView owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStart(View leaving) {
		if (leaving.getTag() instanceof Style63Creator.Style63ScrollView.CommentHolder) {
			((Style63Creator.Style63ScrollView.CommentHolder) leaving.getTag()).stopMarquee();
		}
	}

	@Override
	public void onScrollEnd(View shown) {
		if (shown.getTag() instanceof Style63Creator.Style63ScrollView.CommentHolder) {
			((Style63Creator.Style63ScrollView.CommentHolder) shown.getTag()).startMarquee();
		}
	}
}
