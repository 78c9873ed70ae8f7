package com.tormelin.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A picture in a line of text, centred on the line's height (an ImageSpan stands on the
 * baseline, above the text's middle).
 */
public class DrawableSpan extends ImageSpan {

	public DrawableSpan(Drawable drawable) {
		super(drawable);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
			Paint paint) {
		Drawable d = getDrawable();
		canvas.save();
		int transY = top + (bottom - top - d.getBounds().height()) / 2;
		canvas.translate(x, transY);
		d.draw(canvas);
		canvas.restore();
	}
}
