/*
 * A RelativeLayout top bar that, after inflation, finds its back, title, close and certificate
 * child views and restyles the bar, back, title and close views using the shared ThemeManager
 * instance. Each value is applied only when the manager returns a non-null drawable or color list,
 * or a nonzero color, so anything the theme lacks keeps the layout's own styling.
 */
package com.ralmetix.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralmetix.android.lib.R;
import com.ralmetix.util.ThemeManager;

public class CommonTopbar extends RelativeLayout {
	public static final String CERTIFICATE_SELECTOR = "ipay_pay_certificate_selector";
	private TextView backView;
	private TextView titleView;
	private TextView closeView;
	private ImageView certificateView;
	
	
	// 主题管理
	private ThemeManager themeManager;
	private boolean hasAdditionPadding; // 是否使用带顶部附加内边距的背景
	private final String bgAdditionPaddingTopKey = "topbar_bg_addition_padding_top";
	private final String topbarBgKey = "topbar_bg";
	private final String backBtnBgKey = "btn_topbar_back_selector";
	private final String titleColorKey = "uniform_top_bar_title_color";
	private final String textSelectorKey = "btn_topbar_text_selector";
	private final String edgeSelectorKey = "btn_topbar_edge_selector";
	private final String drawableType = "drawable";
	
	public CommonTopbar(Context context) {
		this(context, null);
	}

	public CommonTopbar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * No setup happens here; theming waits for onFinishInflate, so a bar built in code without
	 * inflated children is never themed.
	 */
	public CommonTopbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, and the layout must hold title_back and title_close
		// views because applyTheme dereferences them whenever the theme supplies a value.
		backView = (TextView) findViewById(R.id.title_back);
		titleView = (TextView) findViewById(R.id.title_textview);
		closeView = (TextView) findViewById(R.id.title_close);
		certificateView = (ImageView) findViewById(R.id.certificate);
		
		applyTheme();
	}
	
	/***
	 * 设置主题
	 */
	private void applyTheme() {
		themeManager = ThemeManager.getInstance();
		hasAdditionPadding = themeManager.isAdditionPadding();
		// The padded background key replaces the plain one when the theme reports extra top
		// padding.
		Drawable drawable = themeManager.getDrawable(hasAdditionPadding ?  bgAdditionPaddingTopKey: topbarBgKey);
		if (null != drawable) { setBackgroundDrawable(drawable); }
		drawable = themeManager.getDrawable(backBtnBgKey);
		if (null != drawable) { backView.setBackgroundDrawable(drawable); }
		int color = themeManager.getColor(titleColorKey);
		// A color of 0 counts as missing, so the title then keeps its layout color.
		if (color != 0) { titleView.setTextColor(color); }
		ColorStateList colors = themeManager.getColorStateList(textSelectorKey);
		if (null != colors) { closeView.setTextColor(colors); }
		drawable = themeManager.getDrawable(edgeSelectorKey);
		if (null != drawable) { closeView.setBackgroundDrawable(drawable); }
	}
}
