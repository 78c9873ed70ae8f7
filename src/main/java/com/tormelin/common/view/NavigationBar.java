package com.tormelin.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormelin.R;

/**
 * The bar on top of a screen: a back button on the left ("up left", which finishes the activity
 * unless a listener is set), the title in the middle, and up to two buttons on the right.
 */
public class NavigationBar extends RelativeLayout {

	private final TextView upLeftView;
	private final TextView titleView;
	private final TextView upRightView;
	private final ImageView upRightView2;

	public NavigationBar(Context context) {
		this(context, null);
	}

	public NavigationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.WHITE);
		int pad = dp(12);
		setMinimumHeight(dp(48));

		upLeftView = new TextView(context);
		upLeftView.setId(View.generateViewId());
		upLeftView.setText("<");
		upLeftView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		upLeftView.setTextColor(Color.DKGRAY);
		upLeftView.setGravity(Gravity.CENTER);
		upLeftView.setPadding(pad, 0, pad, 0);
		upLeftView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
		LayoutParams left = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		left.addRule(ALIGN_PARENT_LEFT);
		addView(upLeftView, left);

		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setTextColor(Color.BLACK);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		LayoutParams title = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		title.addRule(CENTER_IN_PARENT);
		addView(titleView, title);

		upRightView = new TextView(context);
		upRightView.setId(View.generateViewId());
		upRightView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		upRightView.setTextColor(Color.DKGRAY);
		upRightView.setGravity(Gravity.CENTER);
		upRightView.setPadding(pad, 0, pad, 0);
		upRightView.setVisibility(GONE);
		LayoutParams right = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		right.addRule(ALIGN_PARENT_RIGHT);
		addView(upRightView, right);

		upRightView2 = new ImageView(context);
		upRightView2.setScaleType(ImageView.ScaleType.CENTER);
		upRightView2.setPadding(pad, 0, pad, 0);
		upRightView2.setVisibility(GONE);
		LayoutParams right2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		right2.addRule(LEFT_OF, upRightView.getId());
		addView(upRightView2, right2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// wrap_content: the bar's own height, not all the room that its full-height children would take
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getSuggestedMinimumHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public String getTitle() {
		return titleView.getText().toString();
	}

	public void setUpTitleListener(OnClickListener listener) {
		titleView.setOnClickListener(listener);
	}

	public void setUpLeftListener(OnClickListener listener) {
		upLeftView.setOnClickListener(listener);
	}

	public void setUpLeftBg(Drawable drawable) {
		upLeftView.setBackgroundDrawable(drawable);
	}

	public void setLeftVisible(boolean visible) {
		upLeftView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public boolean isUpLeftView(View view) {
		return view == upLeftView;
	}

	public boolean isLeftView(View view) {
		return isUpLeftView(view);
	}

	/**
	 * Shows the right button: iconResId beside textResId (either may be 0), on bgResId.
	 */
	public void setUpRightView(int iconResId, int textResId, int bgResId, OnClickListener listener) {
		setUpRightView(iconResId, textResId, bgResId, 0, listener);
	}

	public void setUpRightView(int iconResId, int textResId, int bgResId, int textColorResId,
			OnClickListener listener) {
		setUpRightView(iconResId == 0 ? null : getResources().getDrawable(iconResId),
				textResId == 0 ? null : getResources().getString(textResId),
				bgResId == 0 ? null : getResources().getDrawable(bgResId), textColorResId, listener);
	}

	public void setUpRightView(Drawable icon, String text, Drawable background, int textColorResId,
			OnClickListener listener) {
		upRightView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
		upRightView.setText(text);
		upRightView.setBackgroundDrawable(background);
		if (textColorResId != 0) {
			upRightView.setTextColor(getResources().getColorStateList(textColorResId));
		}
		upRightView.setOnClickListener(listener);
		upRightView.setVisibility(VISIBLE);
	}

	public void setUpRightListener(OnClickListener listener) {
		upRightView.setOnClickListener(listener);
		// a button with no word of its own (a menu) shows one
		if (TextUtils.isEmpty(upRightView.getText())) {
			upRightView.setText(R.string.menu);
		}
		upRightView.setVisibility(VISIBLE);
	}

	public void setUpRightViewBg(Drawable drawable) {
		upRightView.setBackgroundDrawable(drawable);
	}

	public void setUpRightViewTextColor(ColorStateList colors) {
		if (colors != null) {
			upRightView.setTextColor(colors);
		}
	}

	public void setUpRightViewLeftComponentDrawable(Drawable drawable) {
		upRightView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
	}

	public void setUpRightSelectState(boolean selected) {
		upRightView.setSelected(selected);
	}

	public void setRightText(String text) {
		upRightView.setText(text);
		upRightView.setVisibility(VISIBLE);
	}

	public void setRightVisible(boolean visible) {
		upRightView.setVisibility(visible ? VISIBLE : GONE);
	}

	public void setRightEnable(boolean enabled) {
		upRightView.setEnabled(enabled);
	}

	public boolean isUpRightView(View view) {
		return view == upRightView;
	}

	public void setUpRightView2(Drawable drawable, OnClickListener listener) {
		upRightView2.setImageDrawable(drawable);
		upRightView2.setOnClickListener(listener);
		upRightView2.setVisibility(VISIBLE);
	}

	public void setUpRightView2SelectState(boolean selected) {
		upRightView2.setSelected(selected);
	}

	/**
	 * Sets the bar's background opacity (0 clear to 1 solid); hideTitle hides the title while the
	 * bar is not solid.
	 */
	public void setBarOpaque(float alpha, boolean hideTitle) {
		if (getBackground() != null) {
			getBackground().mutate().setAlpha((int) (Math.max(0f, Math.min(1f, alpha)) * 255));
		}
		titleView.setVisibility(hideTitle && alpha < 1f ? INVISIBLE : VISIBLE);
	}

	/** Readies the bar to fade in over the content: see {@link #setBarOpaque}. */
	public void prepareFade() {
		setBarOpaque(0f, true);
	}

	/** Back to a solid bar with its title. */
	public void reset() {
		setBarOpaque(1f, false);
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
