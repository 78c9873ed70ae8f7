package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs, one selected. Subclasses make and fill each tab's view.
 */
public abstract class AbstractTabGroup extends LinearLayout {

	public static class TabItem {
		public CharSequence text;
		public Drawable icon;

		public TabItem(CharSequence text) {
			this.text = text;
		}

		public TabItem(CharSequence text, Drawable icon) {
			this.text = text;
			this.icon = icon;
		}
	}

	public static abstract class OnTabChangeListener {
		/** A tab is about to be selected. */
		public void onPrepare(int index) {
		}

		public abstract void onTabChanged(AbstractTabGroup group, int index);
	}

	protected TabItem[] tabs = new TabItem[0];
	protected final List<View> tabViews = new ArrayList<View>();
	protected int selectedIndex = -1;

	private OnTabChangeListener onTabChangeListener;
	private int textSize;
	private int gravity = Gravity.CENTER;
	private ColorStateList textColor;
	private int backgroundResId;
	private int tabWidth = 0;
	private int tabHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private float tabWeight = 1;

	public AbstractTabGroup(Context context) {
		this(context, null);
	}

	public AbstractTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public abstract void setTabTextSize(View view, int size);

	public abstract void setTabGravity(View view, int gravity);

	protected abstract void setTabTextColor(View view, ColorStateList color);

	public abstract View createTabView();

	public abstract void bindTabText(View view, TabItem item, int index);

	/** Replaces the tabs; the selected index stays when it still names a tab. */
	public void setTabs(TabItem... items) {
		removeAllViews();
		tabViews.clear();
		tabs = items == null ? new TabItem[0] : items;
		for (int i = 0; i < tabs.length; i++) {
			final int index = i;
			View view = createTabView();
			bindTabText(view, tabs[i], i);
			styleTab(view);
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(index);
				}
			});
			tabViews.add(view);
			addTabView(view, i);
		}
		if (selectedIndex >= tabs.length) {
			selectedIndex = -1;
		}
		updateSelection();
	}

	protected void addTabView(View view, int index) {
		addView(view, new LayoutParams(tabWidth, tabHeight, tabWeight));
	}

	private void styleTab(View view) {
		if (textSize > 0) {
			setTabTextSize(view, textSize);
		}
		setTabGravity(view, gravity);
		if (textColor != null) {
			setTabTextColor(view, textColor);
		}
		if (backgroundResId != 0) {
			view.setBackgroundResource(backgroundResId);
		}
	}

	private void restyleTabs() {
		for (View view : tabViews) {
			styleTab(view);
		}
	}

	public int getTabCount() {
		return tabs.length;
	}

	public View getTabView(int index) {
		return index >= 0 && index < tabViews.size() ? tabViews.get(index) : null;
	}

	public void setTabTextSize(int size) {
		textSize = size;
		restyleTabs();
	}

	public void setTabGravity(int gravity) {
		this.gravity = gravity;
		restyleTabs();
	}

	public void setTabTitleColorStateListResource(int resId) {
		setTabTitleColorStateListResource(getResources().getColorStateList(resId));
	}

	public void setTabTitleColorStateListResource(ColorStateList colors) {
		textColor = colors;
		restyleTabs();
	}

	/** A tab background (a selector); 0 for none. */
	public void setTabBackgroundResource(int resId) {
		backgroundResId = resId;
		for (View view : tabViews) {
			view.setBackgroundResource(resId);
		}
	}

	/** Width, height and weight of each tab in the row. */
	public void setTabParams(int width, int height, float weight) {
		tabWidth = width;
		tabHeight = height;
		tabWeight = weight;
		for (View view : tabViews) {
			view.setLayoutParams(new LayoutParams(width, height, weight));
		}
	}

	public void setOnTabChangeListener(OnTabChangeListener listener) {
		onTabChangeListener = listener;
	}

	public int getSelectedTabIndex() {
		return selectedIndex;
	}

	public void setSelectedTabIndex(int index) {
		setSelectedTabIndex(index, true, false);
	}

	public void setSelectedTabIndex(int index, boolean animate) {
		setSelectedTabIndex(index, animate, false);
	}

	/**
	 * Selects tab index; the listener hears of it unless silent.
	 */
	public void setSelectedTabIndex(int index, boolean animate, boolean silent) {
		if (index < 0 || index >= tabs.length) {
			return;
		}
		if (!silent && onTabChangeListener != null) {
			onTabChangeListener.onPrepare(index);
		}
		selectedIndex = index;
		updateSelection();
		if (!silent) {
			notifyTabChanged(index, animate);
		}
	}

	/** A click on a tab selects it. */
	protected void onTabClick(int index) {
		setSelectedTabIndex(index, true, false);
	}

	protected void notifyTabChanged(int index, boolean animate) {
		if (onTabChangeListener != null) {
			onTabChangeListener.onTabChanged(this, index);
		}
	}

	private void updateSelection() {
		for (int i = 0; i < tabViews.size(); i++) {
			tabViews.get(i).setSelected(i == selectedIndex);
		}
	}
}
