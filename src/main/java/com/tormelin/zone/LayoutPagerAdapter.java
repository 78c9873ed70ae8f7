package com.tormelin.zone;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.common.view.PagerTabIndicator;
import com.tormelin.common.view.TabIndexAdapter;
import com.tormelin.zone.style.ZoneConfig;
import com.tormelin.zone.style.view.SuperStyleView;

/**
 * 书城layout的adapter
 */
public class LayoutPagerAdapter extends TabIndexAdapter {
	private Context context;
	private ZoneConfig styleViewBuilder;

	private BookStoreLayout.StoreLayoutListener storeListener;
	private SuperStyleView.StyleClickListener styleClickListener;

	private PagerTabIndicator.TabItem[] tabs;

	private BookStoreLayout currentLayout;

	/** The positions that the pager keeps of each tab, by tab index. */
	private final SparseIntArray shownCount = new SparseIntArray();
	
	private static final int ITEMS_PER_TAB = 100;
	
	public LayoutPagerAdapter(Context context) {
		this.context = context;
	}

	public void setTabs(PagerTabIndicator.TabItem... tabs) {
		this.tabs = tabs;
	}

	/**
	 * The pager runs over every virtual position.
	 */
	@Override
	public int getCount() {
		return getVirtualCount();
	}

	public int getTabCount() {
		return tabs != null ? tabs.length : 0;
	}

	@Override
	public int getRealIndex(int position) {
		int count = getTabCount();
		return count > 0 ? position % count : position;
	}
	
	/**
	 * Each tab counts as 100 pager positions. With 4 tabs there are 400 positions, and paging
	 * starts at 200.
	 */
	@Override
    public int getVirtualCount() {
		return getTabCount() * ITEMS_PER_TAB; 
    }
	
	@Override
	public int getStartPosition() {
		return getVirtualCount() / 2;
	}

	@Override
	public PagerTabIndicator.TabItem getTab(int position) {
		// position must be a real tab index; anything at or beyond tabs.length throws
		// ArrayIndexOutOfBoundsException.
		return tabs != null ? tabs[position] : null;
	}

	public void setStyleViewBuilder(ZoneConfig styleViewBuilder) {
		this.styleViewBuilder = styleViewBuilder;
	}

	/**
	 * The layout stays cached for its tab; it leaves the pager when no other position of its tab
	 * that the pager keeps still shows it.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		int index = getRealIndex(position);
		int count = shownCount.get(index) - 1;
		shownCount.put(index, count);
		if (count <= 0) {
			container.removeView((View) object);
		}
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public Object instantiateItem(ViewGroup container, int position) {
		// A virtual position is first reduced to a tab index. Each tab's layout is built once and
		// then returned from itemCache, so all virtual positions of one tab share the same object;
		// shownCount counts the positions that the pager keeps of each tab.
		// Out-of-range indexes return null, and a null tab is not cached, so creation is retried
		// next time.
		int curIndex = getRealIndex(position);
		if (tabs != null && tabs.length > 0 && curIndex >= 0 && curIndex < tabs.length) {
			Object obj = itemCache.get(curIndex);
			if (obj == null) {
				obj = createLayout(tabs[curIndex]);
				if (obj != null) itemCache.put(curIndex, obj);
			}
			if (obj != null) {
				shownCount.put(curIndex, shownCount.get(curIndex) + 1);
				if (((View) obj).getParent() == null) {
					container.addView((View) obj);
				} else {
					// shown for another position of its tab: the pager lays it out at this one
					container.requestLayout();
				}
			}
			return obj;
		}
		return null;
	}

	/**
	 * Builder and listeners are copied onto the layout when it is created, so setters called after
	 * a page is cached do not reach that page.
	 */
	private BookStoreLayout createLayout(PagerTabIndicator.TabItem tab) {
		if (tab == null) return null;
		BookStoreLayout layout = new BookStoreLayout(context);
		layout.setmStyleViewBuilder(styleViewBuilder);
		layout.setOnStyleClickListener(styleClickListener);
		layout.setOnBookStoreListener(storeListener);
		layout.setTabId(tab.getTabId());
		layout.setTabUrl(tab.getTabUrl());
		return layout;
	}

	public void setStoreListener(BookStoreLayout.StoreLayoutListener storeListener) {
		this.storeListener = storeListener;
	}

	public void setStyleClickListener(SuperStyleView.StyleClickListener styleClickListener) {
		this.styleClickListener = styleClickListener;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		BookStoreLayout cur = null;
		if (object instanceof BookStoreLayout) {
			cur = (BookStoreLayout) object;
		}
		currentLayout = cur;
	}

	/**
	 * The layout of the page shown, or null before the pager has shown one.
	 */
	public BookStoreLayout getCurrentLayout() {
		return currentLayout;
	}

	/**
	 * The layouts made so far, one a tab.
	 */
	public BookStoreLayout[] getLayouts() {
		BookStoreLayout[] layouts = new BookStoreLayout[itemCache.size()];
		for (int i = 0; i < layouts.length; i++) {
			layouts[i] = (BookStoreLayout) itemCache.valueAt(i);
		}
		return layouts;
	}

	/**
	 * The page view is the layout object returned by instantiateItem.
	 */
	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}
}
