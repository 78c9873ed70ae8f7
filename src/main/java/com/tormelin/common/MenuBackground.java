package com.tormelin.common;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down menu at the top right of a screen: one row an item, each with its label, its icon
 * (a drawable named for day and night) and its click listener. A tap on a row closes the menu
 * and runs the row's listener.
 */
public class MenuBackground {

	private final Activity activity;
	private final int[] labels;
	private final String[] icons;
	private final View.OnClickListener[] listeners;
	private final boolean[] selected;
	private PopupWindow popup;
	private LinearLayout content;
	private TextView[] items;
	private boolean dayMode = true;
	private int backgroundRes;
	private int topPadding;

	/** labels, icons and listeners go by index: the same length and order. */
	public MenuBackground(Activity activity, int[] labels, String[] icons, View.OnClickListener[] listeners) {
		this.activity = activity;
		this.labels = labels;
		this.icons = icons;
		this.listeners = listeners;
		this.selected = new boolean[labels.length];
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void create() {
		content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(dp(4), dp(4), dp(4), dp(4));
		items = new TextView[labels.length];
		for (int i = 0; i < labels.length; i++) {
			final int index = i;
			TextView item = new TextView(activity);
			item.setText(labels[i]);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setCompoundDrawablePadding(dp(8));
			item.setPadding(dp(12), dp(10), dp(16), dp(10));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss(activity);
					if (listeners != null && index < listeners.length && listeners[index] != null) {
						listeners[index].onClick(v);
					}
				}
			});
			items[i] = item;
			content.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		applyStyle();
	}

	private void applyStyle() {
		if (content == null) {
			return;
		}
		if (backgroundRes != 0) {
			content.setBackgroundResource(backgroundRes);
		} else {
			content.setBackgroundColor(dayMode ? Color.WHITE : Color.rgb(0x30, 0x30, 0x30));
		}
		for (int i = 0; i < items.length; i++) {
			items[i].setTextColor(dayMode ? Color.DKGRAY : Color.LTGRAY);
			items[i].setSelected(selected[i]);
			Drawable icon = icons != null && i < icons.length ? DayNightResources.getDrawable(icons[i], dayMode) : null;
			if (icon != null) {
				icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
			}
			items[i].setCompoundDrawables(icon, null, null, null);
		}
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	/** Opens the menu under the title bar, at the right. */
	public void show(Activity activity) {
		if (isShowing() || activity.isFinishing()) {
			return;
		}
		if (popup == null) {
			create();
		}
		View anchor = activity.getWindow().getDecorView();
		popup.showAtLocation(anchor, Gravity.TOP | Gravity.RIGHT, dp(8), topPadding + dp(48));
	}

	public void dismiss(Activity activity) {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	/** Day or night icons and colours. */
	public void setDayMode(boolean day) {
		dayMode = day;
		applyStyle();
	}

	public void setBackgroundResource(int resId) {
		backgroundRes = resId;
		applyStyle();
	}

	/** Moves the menu down by padding pixels (the status bar over an immersive screen). */
	public void setTopPadding(int padding) {
		topPadding = padding;
		if (isShowing()) {
			popup.update(dp(8), topPadding + dp(48), -1, -1);
		}
	}

	/** Marks item index (its icon shows the selected state, e.g. an update waits). */
	public void setItemSelected(int index, boolean isSelected) {
		if (index < 0 || index >= selected.length) {
			return;
		}
		selected[index] = isSelected;
		if (items != null) {
			items[index].setSelected(isSelected);
		}
	}

	/** Where the open menu lies on the screen; empty while closed. */
	public Rect getBounds() {
		Rect bounds = new Rect();
		if (isShowing()) {
			int[] location = new int[2];
			content.getLocationOnScreen(location);
			bounds.set(location[0], location[1], location[0] + content.getWidth(), location[1] + content.getHeight());
		}
		return bounds;
	}
}
