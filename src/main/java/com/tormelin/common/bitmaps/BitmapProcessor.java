package com.tormelin.common.bitmaps;

import android.graphics.Bitmap;

/**
 * Turns a pulled bitmap into the one that is shown (blurred, cropped, scaled ...).
 */
public interface BitmapProcessor {

	public Bitmap process(Bitmap bitmap);
}
