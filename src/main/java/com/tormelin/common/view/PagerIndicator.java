package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots, one for each page, the current one solid.
 */
public class PagerIndicator extends View {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int count;
	private int index;

	public PagerIndicator(Context context) {
		this(context, null);
	}

	public PagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		this.count = count;
		requestLayout();
		invalidate();
	}

	public void setIndex(int index) {
		this.index = index;
		invalidate();
	}

	private float radius() {
		return 3 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int diameter = (int) (radius() * 2);
		int width = count * diameter * 2 + getPaddingLeft() + getPaddingRight();
		int height = diameter + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 1) {
			return;
		}
		float r = radius();
		float step = r * 4;
		float start = (getWidth() - step * (count - 1)) / 2;
		float cy = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == index ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
			canvas.drawCircle(start + i * step, cy, r, paint);
		}
	}
}
