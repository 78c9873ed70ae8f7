package com.tormelin.common.view;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;

/**
 * A pager adapter whose pages are tabs of a {@link PagerTabIndicator}. The pager may run over many
 * more positions than there are tabs (getVirtualCount), each position showing tab
 * position % getCount(), so that it can be swiped round without end.
 */
public abstract class TabIndexAdapter extends PagerAdapter {

	/** The page object of each tab, made once. */
	protected final SparseArray<Object> itemCache = new SparseArray<Object>();

	public abstract PagerTabIndicator.TabItem getTab(int index);

	/** The positions the pager runs over; getCount() unless the tabs go round. */
	public int getVirtualCount() {
		return getCount();
	}

	/** The pager position first shown. */
	public int getStartPosition() {
		return 0;
	}

	/** The tab shown at a pager position. */
	public int getRealIndex(int position) {
		int count = getCount();
		return count > 0 ? position % count : position;
	}

	public int getTabIndex(int position) {
		return getRealIndex(position);
	}

	/** The pager position of tab 0 in the round that the pager starts in. */
	public int getTabOffset() {
		return getStartPosition() - getRealIndex(getStartPosition());
	}
}
