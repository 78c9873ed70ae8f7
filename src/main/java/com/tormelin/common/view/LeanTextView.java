package com.tormelin.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A corner badge: its text leans 45 degrees along the top right corner of its background.
 */
public class LeanTextView extends TextView {

	/** How far right of the centre (as a part of the width) the leaning text sits. */
	private float factorWidth = 0.5f;

	public LeanTextView(Context context) {
		super(context);
	}

	public LeanTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFactorWidth(float factorWidth) {
		this.factorWidth = factorWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		float cx = getWidth() * (0.5f + factorWidth / 2);
		float cy = getHeight() * (0.5f - factorWidth / 2);
		canvas.translate(cx - getWidth() / 2f, cy - getHeight() / 2f);
		canvas.rotate(45, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		canvas.restore();
	}
}
