/*
 * Builds a full-screen overlay menu of rows, each with an icon and a label, and places it over the
 * outermost Activity's content. The constructor passes three parallel arrays (string ids, icon
 * ids, click listeners) to setUp. setUp inflates the layout, attaches it hidden and creates one
 * row per entry, with a divider between rows. show and hide animate the container, switch the
 * overlay's visibility and then notify the optional MenuListener. A click that reaches the overlay
 * itself, rather than a row, hides the menu through CommonMenuClickListener.
 */
package com.tormelin.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.util.Utils;

/**
 * 公共菜单
 */
public class CommonMenu {

	private Activity activity;
	private View menuView;
	private LinearLayout menuContainer;
	private TextView[] menuItems;
	private boolean ready = false;
	private int itemCount = 0;
	private MenuListener listener;

	public CommonMenu(Activity activity, int[] menuItems, int[] menuIcons,
			View.OnClickListener[] listeners, MenuListener listener) {
		this.listener = listener;
		if (activity == null || menuItems.length != menuIcons.length
				|| menuIcons.length != listeners.length) {
			ready = false;
		}
		// itemCount is taken from the caller's array and sizes the row array, so it also counts
		// any entries that setUp skips.
		itemCount = menuItems.length;
		setUp(activity, menuItems, menuIcons, listeners);
	}

	/**
	 * 设置菜单
	 */
	private void setUp(Activity activity, int[] menuItems, int[] menuIcons,
			View.OnClickListener[] listeners) {
		// find the top-level Activity
		Activity mainActivity = activity;
		// Climbs getParent to the outermost Activity, so the overlay is added to the top-level
		// window even when this Activity is embedded in a parent.
		while (mainActivity.getParent() != null) {
			mainActivity = mainActivity.getParent();
		}

		this.activity = mainActivity;
		menuView = View.inflate(mainActivity, R.layout.common_menu, null);
		menuContainer = (LinearLayout) menuView
				.findViewById(R.id.common_menu_contain);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		params.topMargin = SmartBarUtils.getNavigationBarHeight(mainActivity);
		mainActivity.addContentView(menuView, params);
		menuContainer.startAnimation(AnimationUtils.loadAnimation(mainActivity,
				R.anim.fade_in_syn));
		// The overlay starts hidden, and nothing is shown until show() is called.
		menuView.setVisibility(View.GONE);

		this.menuItems = new TextView[itemCount];
		LinearLayout.LayoutParams itemlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 gives every row an equal share of any spare space along the container's
		// orientation.
		itemlp.weight = 1;

		// A single params object is shared by every divider, so all dividers get the same height
		// and left margin.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, (int) Utils.applyDimension(
						0, 1f));
		llp.leftMargin = (int) Utils.applyDimension(0,
				2f);

		int paddingLeft = Utils.dpToPxSimple(21f);
		int paddingRight = Utils.dpToPxSimple(24f);
		int paddingTop = Utils.dpToPxSimple(12f);
		int paddingBottom = Utils.dpToPxSimple(12f);
		boolean hasItem = false;
		for (int index = 0; index < itemCount; index++) {
			// When the show_wifi_import flag is false, the wifi row is skipped and its slot in
			// this.menuItems stays null. Indices still match the caller's arrays, but updateItem
			// and setItemPadding must not be given a skipped index.
			if (menuItems[index] == R.string.menu_wifi
					&& !mainActivity.getResources().getBoolean(
							R.bool.show_wifi_import))
				continue;

			// A divider precedes each item except the first one added.
			if (hasItem) {
				LinearLayout line = new LinearLayout(mainActivity);
				line.setBackgroundResource(R.color.common_menu_divider);
				menuContainer.addView(line, llp);
			}

			TextView item = new TextView(mainActivity);
			item.setGravity(Gravity.CENTER_VERTICAL);
			item.setOnClickListener(listeners[index]);
			item.setBackgroundResource(R.drawable.common_menu_selector);
			item.setTextColor(mainActivity.getResources().getColorStateList(
					R.color.common_menu_text_selector));
			item.setText(menuItems[index]);
			item.setTextSize(14);
			item.setCompoundDrawablesWithIntrinsicBounds(menuIcons[index], 0,
					0, 0);
			item.setCompoundDrawablePadding(Utils.dpToPxInt(12f));
			item.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);

			menuContainer.addView(item, itemlp);
			hasItem = true;

			this.menuItems[index] = item;
		}

		ready = true;

		// Clicks that reach the overlay itself, rather than a row, hide the menu.
		menuView.setOnClickListener(new CommonMenuClickListener(this));
	}

	/**
	 * 菜单是否可见
	 */
	public boolean isVisible() {
		return menuView.getVisibility() == View.VISIBLE;
	}

	/**
	 * 更新item
	 */
	public void updateItem(int index, int drawableId, int textId,
			View.OnClickListener listener) {
		// index is a position in the constructor's arrays, not a count of rows actually added.
		if (ready && menuContainer != null) {
			menuItems[index].setText(textId);
			menuItems[index].setCompoundDrawablesWithIntrinsicBounds(
					drawableId, 0, 0, 0);
			menuItems[index].setOnClickListener(listener);
		}
	}

	/**
	 * 设置item padding
	 */
	public void setItemPadding(int index, int left, int top, int right,
			int bottom) {
		if (ready && menuContainer != null) {
			menuItems[index].setPadding(left, top, right, bottom);
		}
	}

	/**
	 * 显示菜单
	 */
	public void show() {
		if (ready && menuView != null) {
			menuContainer.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.fade_in_syn_bookshelf));
			menuView.setVisibility(View.VISIBLE);

			// The listener is called only after the visibility has changed, so isVisible already
			// reports the new state.
			if (listener != null) {
				listener.onShow();
			}
		}
	}

	/**
	 * 隐藏菜单
	 */
	public void hide() {
		if (ready && menuContainer != null) {
			menuContainer.startAnimation(AnimationUtils.loadAnimation(activity,
					R.anim.fade_out_syn_bookshelf));
			menuView.setVisibility(View.GONE);

			if (listener != null) {
				listener.onHide();
			}
		}
	}

	/**
	 * Item数目
	 */
	public int getItemCount() {
		return itemCount;
	}

	public interface MenuListener {
		void onShow();

		void onHide();
	}

}
