package com.tormelin.zone.style.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.common.view.BookCoverLayout;

/**
 * A book cover: the cover image (loaded from a URL, or the default cover), an optional mask image
 * over it, a corner mark (the read percent) and the book name below.
 */
public class StyleBookCoverView extends LinearLayout {

	/** Cover sizes in dp, by BookCoverLayout.CoverStyle ordinal. */
	private static final int[][] COVER_SIZES = {{45, 60}, {60, 80}, {75, 100}, {90, 120}};

	private FrameLayout coverFrame;
	private ImageView coverImage;
	private ImageView maskImage;
	private ImageView sameAuthorMark;
	private TextView cornerMark;
	private TextView nameView;

	private IDrawablePullover drawablePullover;
	private int defaultCoverResId = R.drawable.default_cover;
	private String imageUrl;
	private boolean needImageSelector = true;

	/** The mask image that a pull in progress may still set; a late result for another URL is dropped. */
	String maskImageUrl;

	public StyleBookCoverView(Context context) {
		this(context, null);
	}

	public StyleBookCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);

		coverFrame = new FrameLayout(context);
		coverImage = new ImageView(context);
		coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
		coverImage.setImageResource(defaultCoverResId);
		coverFrame.addView(coverImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		maskImage = new ImageView(context);
		maskImage.setScaleType(ImageView.ScaleType.FIT_XY);
		maskImage.setVisibility(GONE);
		coverFrame.addView(maskImage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		sameAuthorMark = new ImageView(context);
		sameAuthorMark.setVisibility(GONE);
		coverFrame.addView(sameAuthorMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		cornerMark = new TextView(context);
		cornerMark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		cornerMark.setTextColor(Color.WHITE);
		cornerMark.setBackgroundColor(0x99000000);
		cornerMark.setVisibility(GONE);
		coverFrame.addView(cornerMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM));
		addView(coverFrame, new LinearLayout.LayoutParams(dp(COVER_SIZES[1][0]), dp(COVER_SIZES[1][1])));

		nameView = new TextView(context);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		nameView.setGravity(Gravity.CENTER_HORIZONTAL);
		nameView.setMaxLines(2);
		nameView.setEllipsize(TextUtils.TruncateAt.END);
		nameView.setVisibility(GONE);
		LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		nameParams.topMargin = dp(4);
		addView(nameView, nameParams);
		applySelector();
	}

	private int dp(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	public void setDrawablePullover(IDrawablePullover drawablePullover) {
		this.drawablePullover = drawablePullover;
	}

	public void setDefaultBookCoverResId(int resId) {
		defaultCoverResId = resId;
		if (TextUtils.isEmpty(imageUrl)) {
			coverImage.setImageResource(resId);
		}
	}

	/** Sizes the cover for the style, with a thin shadow frame. */
	public void setCoverStyle(BookCoverLayout.CoverStyle style) {
		applyCoverSize(style);
		coverFrame.setBackgroundColor(0x33000000);
		int shadow = dp(1);
		coverFrame.setPadding(shadow, shadow, shadow, shadow);
	}

	public void setCoverStyleWithoutShadow(BookCoverLayout.CoverStyle style) {
		applyCoverSize(style);
		coverFrame.setBackgroundDrawable(null);
		coverFrame.setPadding(0, 0, 0, 0);
	}

	private void applyCoverSize(BookCoverLayout.CoverStyle style) {
		int[] size = COVER_SIZES[style == null ? 1 : style.ordinal()];
		ViewGroup.LayoutParams params = coverFrame.getLayoutParams();
		params.width = dp(size[0]);
		params.height = dp(size[1]);
		coverFrame.setLayoutParams(params);
	}

	/** Loads the cover from the URL; the default cover shows until it comes, or when there is none. */
	public void setImageUrl(String url) {
		imageUrl = url;
		if (TextUtils.isEmpty(url) || drawablePullover == null) {
			coverImage.setImageResource(defaultCoverResId);
			return;
		}
		drawablePullover.pullForImageView(url, defaultCoverResId, coverImage);
	}

	public void setMainImageUrl(String url) {
		setImageUrl(url);
	}

	public void setBookCover(String url, int defaultResId, IDrawablePullover pullover) {
		if (defaultResId != 0) {
			defaultCoverResId = defaultResId;
		}
		if (pullover != null) {
			drawablePullover = pullover;
		}
		setImageUrl(url);
	}

	public void setBookCover(Drawable drawable) {
		imageUrl = null;
		if (drawable == null) {
			coverImage.setImageResource(defaultCoverResId);
		} else {
			coverImage.setImageDrawable(drawable);
		}
	}

	/** The image laid over the cover (a frame or a badge), loaded from the URL; empty hides it. */
	public void setMaskImageUrl(String url) {
		maskImageUrl = url;
		setBookMaskCover(null);
		if (!TextUtils.isEmpty(url) && drawablePullover != null) {
			drawablePullover.pullDrawable(getContext(), url, 0, 0, 0, new BookCoverCallback(this));
		}
	}

	public void setBookMaskCover(BitmapDrawable drawable) {
		maskImage.setImageDrawable(drawable);
		maskImage.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	/** Marks a book by the same author as the one being read. */
	public void setBookSameAuto(Drawable drawable) {
		sameAuthorMark.setImageDrawable(drawable);
		sameAuthorMark.setVisibility(drawable == null ? GONE : VISIBLE);
	}

	public void setBookReadPrecent(String percent) {
		cornerMark.setText(percent);
		cornerMark.setVisibility(TextUtils.isEmpty(percent) ? GONE : VISIBLE);
	}

	/** Places the corner mark at the gravity's corner of the cover and gives it for its margins. */
	public Child setCornerGravity(int gravity) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) cornerMark.getLayoutParams();
		params.gravity = gravity | Gravity.BOTTOM;
		cornerMark.setLayoutParams(params);
		return new Child(cornerMark);
	}

	/** The cover (0) or the name (1), for its margins. */
	public Child getChild(int index) {
		return new Child(index == 0 ? coverFrame : nameView);
	}

	public void setBookName(String name) {
		setBookName(name, false);
	}

	/** Shows the name below the cover, or over the cover's foot when onCover is set; null hides it. */
	public void setBookName(String name, boolean onCover) {
		nameView.setText(name);
		nameView.setVisibility(name == null ? GONE : VISIBLE);
		ViewGroup parent = (ViewGroup) nameView.getParent();
		ViewGroup target = onCover ? coverFrame : this;
		if (parent != target) {
			parent.removeView(nameView);
			if (onCover) {
				coverFrame.addView(nameView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			} else {
				addView(nameView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
	}

	public void setBookNameSingleLine(boolean singleLine) {
		nameView.setSingleLine(singleLine);
		if (!singleLine) {
			nameView.setMaxLines(2);
		}
	}

	public void setBookNameEllipsize(TextUtils.TruncateAt where) {
		nameView.setEllipsize(where);
	}

	public void setBookNameMinLines(int lines) {
		nameView.setMinLines(lines);
	}

	public void setBookNameTextColor(int color) {
		nameView.setTextColor(color);
	}

	public void setBookNameTextSize(int sp) {
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
	}

	/** Whether a press darkens the cover. */
	public void setIsNeedImageSelector(boolean need) {
		needImageSelector = need;
		applySelector();
	}

	private void applySelector() {
		if (needImageSelector) {
			StateListDrawable selector = new StateListDrawable();
			selector.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0x44000000));
			selector.addState(new int[0], new ColorDrawable(Color.TRANSPARENT));
			coverImage.setForeground(selector);
		} else {
			coverImage.setForeground(null);
		}
	}

	/** Back to the default cover, with no mask, marks or name. */
	public void clearCover() {
		imageUrl = null;
		maskImageUrl = null;
		coverImage.setImageResource(defaultCoverResId);
		setBookMaskCover(null);
		setBookSameAuto(null);
		setBookReadPrecent(null);
	}

	public void reset() {
		clearCover();
		nameView.setText(null);
	}

	/** One part of the view, whose margins may be set; a value of -1 keeps that margin. */
	public static class Child {

		private final View view;

		Child(View view) {
			this.view = view;
		}

		public Child setMargins(int left, int top, int right, int bottom) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
			params.setMargins(left == -1 ? params.leftMargin : left, top == -1 ? params.topMargin : top,
					right == -1 ? params.rightMargin : right, bottom == -1 ? params.bottomMargin : bottom);
			view.setLayoutParams(params);
			return this;
		}

		public Child setCornerMark(int left, int top, int right, int bottom) {
			return setMargins(left, top, right, bottom);
		}
	}
}
