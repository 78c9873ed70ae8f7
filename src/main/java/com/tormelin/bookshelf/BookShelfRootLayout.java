/*
 * Root frame that, on each size change with both sides above zero, moves the shelf background view
 * down. The view then spans exactly the skin drawable's height when that drawable is scaled to the
 * full width, sitting flush with the bottom edge. The background view is looked up by id after
 * inflation. Without that view or a skin drawable, the layout is left unchanged.
 */
package com.tormelin.bookshelf;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.tormelin.R;
import com.tormelin.skin.SkinManager;

public class BookShelfRootLayout extends FrameLayout {

	public BookShelfRootLayout(Context context) {
		this(context, null);
	}

	public BookShelfRootLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BookShelfRootLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		backgroundView = findViewById(R.id.bookshelf_bg);
	}

	private View backgroundView;

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (backgroundView == null) {
			return;
		}
		if (w <= 0 || h <= 0) {
			return;
		}
		Drawable bd = SkinManager.getInstance().getDrawable(
				"book_shelf_bg_drawable");
		if (bd != null) {
			// Multiplies before dividing. For example, a 540x400 drawable in a 1080x1920 layout
			// gives 400*1080/540 = 800, so the top margin is 1120. A drawable that scales taller
			// than the layout gives a negative margin.
			int newTop = h - bd.getIntrinsicHeight() * w
					/ bd.getIntrinsicWidth();
			LayoutParams layoutParams = (LayoutParams) backgroundView
					.getLayoutParams();

			layoutParams.topMargin = newTop;
			layoutParams.height = LayoutParams.MATCH_PARENT;
			layoutParams.width = LayoutParams.MATCH_PARENT;
			backgroundView.setLayoutParams(layoutParams);
		}
	}
}
