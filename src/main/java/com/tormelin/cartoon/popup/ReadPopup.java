/*
 * Reading menu popup with two buttons, create shortcut and update tip, split by a line. It
 * inflates its layout, styles each view for the current day or night mode through ThemeResolver,
 * and forwards taps to a PopupListener. Colors and backgrounds are read from AppSettings when the
 * popup is built and again in refreshTheme, so a mode change shows only after refreshTheme is
 * called.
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

public class ReadPopup extends BasePopup implements View.OnClickListener {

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

	public ReadPopup(Context context, String label, boolean selected) {
		this.context = context;
		this.label = label;
		this.selected = selected;

		// Inflated with a null parent, so the root's layout params are ignored and the size comes
		// from the WRAP_CONTENT calls below.
		View popupView = LayoutInflater.from(context).inflate(R.layout.cartoon_read_pop_layout, null);

		setContentView(popupView);
		setFocusable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.cartoon_popwin_bottom_anim);
		// Together with setOutsideTouchable, a non-null background lets a touch outside the window
		// dismiss it.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);

		initViews(popupView);

	}

	private void initViews(View view) {
		contentView = view.findViewById(R.id.main);
		lineView = view.findViewById(R.id.line);
		createShortView = (TextView) view.findViewById(R.id.create_short);
		createShortView.setOnClickListener(this);
		updateTipView = (TextView) view.findViewById(R.id.update_tip);
		// The selected state comes from the constructor flag, so a state-list background or text
		// color can show it.
		updateTipView.setSelected(selected);
		updateTipView.setOnClickListener(this);
		// The views must be found first, or these styling calls throw; each call reads the mode
		// from AppSettings on its own.
		applyBackgrounds();
		applyTextColors();
	}

	private void applyTextColors() {
		createShortView.setTextColor(ThemeResolver.getColor3(
				ThemeResolver.ResTypes.ColorNames.MENU_TEXT_SELECTOR,
				AppSettings.isDayMode()));

		updateTipView.setTextColor(ThemeResolver.getColor3(
				ThemeResolver.ResTypes.ColorNames.MENU_TEXT_SELECTOR,
				AppSettings.isDayMode()));

	}

	private void applyBackgrounds() {
		boolean isDayMode = AppSettings.isDayMode();
		createShortView.setBackgroundResource(ThemeResolver.getResourceId(
				ThemeResolver.ResTypes.DRAWABLE,
				ThemeResolver.ResTypes.DrawableNames.ROUND_LEFT_TOP_RIGHT_TOP_SELECTOR,
				isDayMode));

		updateTipView.setBackgroundResource(ThemeResolver.getResourceId(
				ThemeResolver.ResTypes.DRAWABLE,
				ThemeResolver.ResTypes.DrawableNames.ROUND_LEFT_BOTTOM_RIGHT_BOTTOM_SELECTOR,
				isDayMode));

		// The divider gets a plain color int; getColor3 returns 0 when the prefixed name is
		// missing.
		lineView.setBackgroundColor(ThemeResolver.getColor3(
				ThemeResolver.ResTypes.ColorNames.READ_POP_LINE, isDayMode));

	}

	@Override
	public void refreshTheme() {

		applyBackgrounds();
		applyTextColors();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.update_tip) {
			// A tap before setListener is ignored.
			if (listener != null) {
				listener.onUpdateTipClick(v);
			}
		}
		else if (id == R.id.create_short) {
			if (listener != null) {
				listener.onCreateShortClick(v);
			}
		}

	}

}
