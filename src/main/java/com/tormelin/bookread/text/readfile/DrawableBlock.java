/*
 * Blocks that lay themselves out vertically from a position, then draw.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Canvas;
import android.graphics.Paint;

public interface DrawableBlock {
	float layout(float x, float y, int h);
	void draw2(Canvas c, Paint p);
}
