package com.tormelin.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

/**
 * Tabs of text, with an icon above the text where the tab has one (the home screen's tabs), a red
 * point on a tab that has news, and dividers. A selected tab fades in before listeners hear of it.
 */
public class TabGroup extends AbstractTabGroup {

	public enum TextStyle {
		NORMAL, BOLD
	}

	public static abstract class TabChangeListener {
		/** A tab is about to be selected. */
		public void onPrepare(int index) {
		}

		public abstract void onTabChanged(TabGroup group, int index);
	}

	/** Hears a click on the tab that is already selected. */
	public interface ClickAgainListener {
		public void onTabSelected(TabGroup group, int index);
	}

	TabChangeListener tabChangeListener;
	boolean tabAnimating;
	final TabGroupHandler tabHandler = new TabGroupHandler(this, Looper.getMainLooper());

	private ClickAgainListener clickAgainListener;
	private TextStyle textStyle = TextStyle.NORMAL;
	private int paddingLeft, paddingTop, paddingRight, paddingBottom;
	private int compoundPadding;
	private int topMargin, bottomMargin;
	private boolean clickableByUser = true;

	public TabGroup(Context context) {
		this(context, null);
	}

	public TabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTabChangeListener(TabChangeListener listener) {
		tabChangeListener = listener;
	}

	/** Sets the listener and marks tab index selected, without telling the listener. */
	public void setOnTabChangeListener(TabChangeListener listener, int index) {
		tabChangeListener = listener;
		setSelectedTabIndex(index, false, true);
	}

	public void setClickAgainListener(ClickAgainListener listener) {
		clickAgainListener = listener;
	}

	/** While false, clicks on the tabs do nothing. */
	public void setClickableByUser(boolean clickable) {
		clickableByUser = clickable;
	}

	/** Hides the tabs at the given indexes. */
	public void excludeTabs(int[] indexes) {
		for (int i = 0; i < getTabCount(); i++) {
			getTabView(i).setVisibility(VISIBLE);
		}
		if (indexes != null) {
			for (int index : indexes) {
				View view = getTabView(index);
				if (view != null) {
					view.setVisibility(GONE);
				}
			}
		}
	}

	/** The space between a tab's icon and its text. */
	public void setTabCompoundPadding(int padding) {
		compoundPadding = padding;
		for (int i = 0; i < getTabCount(); i++) {
			((TextView) getTabView(i)).setCompoundDrawablePadding(padding);
		}
	}

	public void setTopMargin(int margin) {
		topMargin = margin;
		applyMargins();
	}

	public void setBottomMargin(int margin) {
		bottomMargin = margin;
		applyMargins();
	}

	private void applyMargins() {
		for (int i = 0; i < getTabCount(); i++) {
			applyMargins(getTabView(i));
		}
	}

	private void applyMargins(View view) {
		if (view.getLayoutParams() instanceof MarginLayoutParams) {
			MarginLayoutParams params = (MarginLayoutParams) view.getLayoutParams();
			params.topMargin = topMargin;
			params.bottomMargin = bottomMargin;
			view.setLayoutParams(params);
		}
	}

	@Override
	protected void addTabView(View view, int index) {
		super.addTabView(view, index);
		applyMargins(view);
	}

	@Override
	protected void onTabClick(int index) {
		if (!clickableByUser) {
			return;
		}
		if (index == getSelectedTabIndex()) {
			if (clickAgainListener != null) {
				clickAgainListener.onTabSelected(this, index);
			}
			return;
		}
		if (!tabAnimating) {
			super.onTabClick(index);
		}
	}

	@Override
	protected void notifyTabChanged(int index, boolean animate) {
		super.notifyTabChanged(index, animate);
		if (tabChangeListener == null) {
			return;
		}
		tabChangeListener.onPrepare(index);
		View tab = getTabView(index);
		if (animate && tab != null) {
			AlphaAnimation fade = new AlphaAnimation(0.5f, 1f);
			fade.setDuration(150);
			fade.setAnimationListener(new TabAnimationListener(this, index));
			tab.startAnimation(fade);
		} else {
			tabChangeListener.onTabChanged(this, index);
		}
	}

	@Override
	public View createTabView() {
		TextView view = new TextView(getContext());
		view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		view.setCompoundDrawablePadding(compoundPadding);
		return view;
	}

	@Override
	public void bindTabText(View view, TabItem item, int index) {
		TextView text = (TextView) view;
		text.setText(item.text);
		text.setTypeface(null, textStyle == TextStyle.BOLD ? Typeface.BOLD : Typeface.NORMAL);
		text.setCompoundDrawablesWithIntrinsicBounds(null, item.icon, null, null);
	}

	@Override
	public void setTabTextSize(View view, int size) {
		((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	@Override
	public void setTabGravity(View view, int gravity) {
		((TextView) view).setGravity(gravity);
	}

	@Override
	protected void setTabTextColor(View view, ColorStateList color) {
		((TextView) view).setTextColor(color);
	}

	public void setTabTextStyle(TextStyle style) {
		textStyle = style;
		for (int i = 0; i < getTabCount(); i++) {
			((TextView) getTabView(i)).setTypeface(null, style == TextStyle.BOLD ? Typeface.BOLD : Typeface.NORMAL);
		}
	}

	/** Padding of each tab; a negative value counts as 0. */
	public void setTabPadding(int left, int top, int right, int bottom) {
		paddingLeft = Math.max(0, left);
		paddingTop = Math.max(0, top);
		paddingRight = Math.max(0, right);
		paddingBottom = Math.max(0, bottom);
		for (int i = 0; i < getTabCount(); i++) {
			getTabView(i).setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		}
	}

	/** A divider between tabs, kept padding pixels from the row's edges. */
	public void setTabDividerResource(int resId, int padding) {
		setDividerDrawable(resId == 0 ? null : getResources().getDrawable(resId));
		setShowDividers(resId == 0 ? SHOW_DIVIDER_NONE : SHOW_DIVIDER_MIDDLE);
		setDividerPadding(padding);
	}

	/**
	 * Gives tab index the icon, with a red point at its top right corner when show is set.
	 */
	public void setTabRedPoint(int index, boolean show, Drawable icon) {
		View view = getTabView(index);
		if (view == null) {
			return;
		}
		Drawable top = icon;
		if (show && icon != null) {
			GradientDrawable point = new GradientDrawable();
			point.setShape(GradientDrawable.OVAL);
			point.setColor(Color.RED);
			LayerDrawable layers = new LayerDrawable(new Drawable[] { icon, point });
			int size = Math.max(icon.getIntrinsicWidth() / 4, 1);
			layers.setLayerInset(1, icon.getIntrinsicWidth() - size, 0, 0, icon.getIntrinsicHeight() - size);
			top = layers;
		}
		((TextView) view).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
	}
}
