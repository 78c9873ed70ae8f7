/*
 * Single-button variant of the reading menu popup. It inflates its own layout, styles only the
 * create-shortcut button for the current day or night mode, and forwards its taps to a
 * PopupListener. The update-tip callback is never invoked here, since onClick matches only the
 * create_short id.
 */
package com.tormelin.cartoon.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tormelin.cartoon.AppSettings;
import com.tormelin.cartoon.theme.ThemeResolver;
import com.tormelin.cartoonlib.R;

public class U17ReadPopup extends BasePopup implements View.OnClickListener {

	private View contentView;

	private TextView createShortView;

	// 更新提示
	private TextView updateTipView;

	// 线
	private View lineView;

	private Context context;

	private String label;

	// 更新提示按钮的选中状态
	private boolean selected;

	// 点击监听
	private PopupListener listener;

	@Override
	public void setListener(PopupListener listener) {
		this.listener = listener;
	}

	public U17ReadPopup(Context context, String label, boolean selected) {
		this.context = context;
		this.label = label;
		this.selected = selected;

		// Uses a separate layout from ReadPopup; it must contain a create_short TextView, or
		// initViews throws.
		View popupView = LayoutInflater.from(context).inflate(R.layout.cartoon_u17_read_pop_layout, null);

		setContentView(popupView);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.cartoon_popwin_bottom_anim);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		initViews(popupView);

	}

	private void initViews(View view) {
		contentView = view.findViewById(R.id.main);
		createShortView = (TextView) view.findViewById(R.id.create_short);
		createShortView.setOnClickListener(this);
		applyBackgrounds();
		applyTextColors();
	}

	private void applyTextColors() {
		
		createShortView.setTextColor(ThemeResolver.getColor3(
				ThemeResolver.ResTypes.ColorNames.MENU_TEXT_SELECTOR,
				AppSettings.isDayMode()));

	}

	private void applyBackgrounds() {
		boolean isDayMode = AppSettings.isDayMode();
		// Uses a fully rounded selector, since this popup has one button instead of a top and
		// bottom pair.
		createShortView.setBackgroundResource(ThemeResolver.getResourceId(
				ThemeResolver.ResTypes.DRAWABLE,
				ThemeResolver.ResTypes.DrawableNames.ROUND_SELECTOR,
				isDayMode));

	}

	@Override
	public void refreshTheme() {

		// Re-reads the mode from AppSettings, so call it after setDayMode to restyle an open
		// popup.
		applyBackgrounds();
		applyTextColors();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Taps are dropped while no listener is set.
		if (id == R.id.create_short) {
			if (listener != null) {
				listener.onCreateShortClick(v);
			}
		}

	}

}
