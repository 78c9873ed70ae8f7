package com.tormelin.zone.style.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.common.data.IDrawablePullover;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An icon followed by a label. setIcon takes the form's text: an image URL, a text (HTML allowed),
 * or a text holding an &lt;img src=...&gt; tag, whose image becomes the icon and the rest the label.
 * Label sizes and colours come in pairs: the first for the normal state, the second for the
 * selected state.
 */
public class IconView extends LinearLayout {

	private static final Pattern IMG_TAG = Pattern.compile("<img[^>]*?src\\s*=\\s*['\"]?([^'\"\\s>]+)['\"]?[^>]*>",
			Pattern.CASE_INSENSITIVE);

	private ImageView iconView;
	private TextView labelView;
	private IDrawablePullover drawablePullover;

	private float labelSize = 14;
	private float selectedLabelSize = 14;
	private ColorStateList labelColor;
	private ColorStateList selectedLabelColor;

	public IconView(Context context) {
		this(context, null);
	}

	public IconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		iconView = new ImageView(context);
		iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		iconView.setVisibility(GONE);
		addView(iconView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		labelView = new TextView(context);
		labelView.setSingleLine(true);
		labelView.setEllipsize(TextUtils.TruncateAt.END);
		labelView.setDuplicateParentStateEnabled(true);
		LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		labelParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
				getResources().getDisplayMetrics());
		addView(labelView, labelParams);
		labelColor = labelView.getTextColors();
		selectedLabelColor = labelColor;
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setIcon(String icon) {
		String url = null;
		String label = icon;
		if (icon != null) {
			Matcher m = IMG_TAG.matcher(icon);
			if (m.find()) {
				url = m.group(1);
				label = m.replaceAll("").trim();
			} else if (icon.startsWith("http://") || icon.startsWith("https://")) {
				url = icon;
				label = null;
			}
		}
		if (url != null && drawablePullover != null) {
			iconView.setVisibility(VISIBLE);
			drawablePullover.pullForImageView(url, iconView);
		} else {
			iconView.setImageDrawable(null);
			iconView.setVisibility(GONE);
		}
		if (TextUtils.isEmpty(label)) {
			labelView.setText(null);
			labelView.setVisibility(GONE);
		} else {
			labelView.setText(label.indexOf('<') >= 0 ? Html.fromHtml(label) : label);
			labelView.setVisibility(VISIBLE);
		}
	}

	/** The size of the icon, in pixels. */
	public void setIconShape(int width, int height) {
		ViewGroup.LayoutParams params = iconView.getLayoutParams();
		params.width = width;
		params.height = height;
		iconView.setLayoutParams(params);
	}

	/** Centres the icon and label across the view, or keeps them at its start. */
	public void setIconHorizontalAlign(boolean center) {
		setGravity((center ? Gravity.CENTER_HORIZONTAL : Gravity.LEFT) | Gravity.CENTER_VERTICAL);
	}

	/** The gap between the icon and the label, in pixels. */
	public void setHorizontalGap(int gap) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelView.getLayoutParams();
		params.leftMargin = gap;
		labelView.setLayoutParams(params);
	}

	public void setLabelTextSize(int size) {
		setLabelTextSize((float) size);
	}

	public void setLabelTextSize(float size) {
		setLabelTextSize(size, size);
	}

	public void setLabelTextSize(float size, float selectedSize) {
		labelSize = size;
		selectedLabelSize = selectedSize;
		applyLabelState();
	}

	public void setLabelColor(int color, int selectedColor) {
		setLabelColor(ColorStateList.valueOf(color), ColorStateList.valueOf(selectedColor));
	}

	public void setLabelColor(ColorStateList color) {
		setLabelColor(color, color);
	}

	public void setLabelColor(ColorStateList color, ColorStateList selectedColor) {
		labelColor = color;
		selectedLabelColor = selectedColor;
		applyLabelState();
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		applyLabelState();
	}

	private void applyLabelState() {
		if (labelView == null) {
			return;
		}
		boolean selected = isSelected();
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectedLabelSize : labelSize);
		ColorStateList color = selected ? selectedLabelColor : labelColor;
		if (color != null) {
			labelView.setTextColor(color);
		}
	}
}
