package com.tormelin.zone.personal.adapter;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Base of the personal lists: the rows' picture loader and the list's scroll state.
 */
public abstract class SuperAdapter extends BaseAdapter {

	protected IDrawablePullover mDrawablePullover;

	protected int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		mDrawablePullover = drawablePullover;
	}

	public void setScrollState(int scrollState) {
		this.scrollState = scrollState;
	}
}
