package com.tormelin.comicengine.layout;

import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.tormelin.comic.ComicExpandableListView;
import com.tormelin.comicengine.adapter.AdapterRefresher;
import com.tormelin.comicengine.draw.ScrollOffset;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.comicengine.model.PageModelBuilder;
import com.tormelin.comicengine.model.PositionCallback;

/**
 * Shows the pages one under the other in the list, a chapter to a group. The position is the
 * first page in sight; a chapter that comes into sight without its pages goes to the position
 * callback, the pictures of those in sight are fetched.
 */
public class ScrollLayout<C extends ComicChapter> extends LayoutBase<C, ScrollOffset> implements
		AbsListView.OnScrollListener {
	private final ComicExpandableListView listView;
	private final PositionCallback positionCallback;
	private final AdapterRefresher refresher;
	/** The groups in sight when the position callback was last told. */
	private int firstAsked = -1;
	private int lastAsked = -1;

	public ScrollLayout(ComicExpandableListView listView, PageModelBuilder builder, PositionCallback positionCallback) {
		super(builder, new ScrollOffset());
		this.listView = listView;
		this.positionCallback = positionCallback;
		refresher = listView.setDataSource(builder, positionCallback);
		builder.getModel().addRefresher(refresher);
		listView.setPageScrollListener(this);
	}

	public void scrollToPosition(int chapterIndex) {
		listView.setSelectedGroup(chapterIndex);
	}

	@Override
	public void restorePosition() {
		applyPercent();
		refresher.refreshOnUiThread();
		if (offset.chapterIndex < 0 || offset.chapterIndex >= builder.getGroupCount()) {
			return;
		}
		if (offset.pageIndex < getPageCount()) {
			listView.setSelectedChild(offset.chapterIndex, offset.pageIndex, true);
		} else {
			listView.setSelectedGroup(offset.chapterIndex);
		}
		notifyPageChanged();
	}

	@Override
	public void onResume() {
		refresher.refreshOnUiThread();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (book == null || visibleItemCount == 0) {
			return;
		}
		long first = listView.getExpandableListPosition(firstVisibleItem);
		int group = ExpandableListView.getPackedPositionGroup(first);
		if (group < 0) {
			return;
		}
		int child = ExpandableListView.getPackedPositionType(first) == ExpandableListView.PACKED_POSITION_TYPE_CHILD
				? ExpandableListView.getPackedPositionChild(first) : 0;
		if (group != offset.chapterIndex || child != offset.pageIndex) {
			offset.chapterIndex = group;
			offset.pageIndex = child;
			notifyPageChanged();
		}
		int lastGroup = Math.max(group,
				ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(firstVisibleItem + visibleItemCount - 1)));
		boolean ask = group != firstAsked || lastGroup != lastAsked;
		firstAsked = group;
		lastAsked = lastGroup;
		for (int g = group; g <= lastGroup; g++) {
			if (builder.getChildCount(g) == 0) {
				if (ask) {
					positionCallback.onPositionSelected(g);
				}
			} else {
				int from = g == group ? child : 0;
				builder.loadPictures(g, from, from + visibleItemCount + 1);
			}
		}
	}
}
