package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;

import com.tormelin.common.bitmaps.BitmapProcessor;
import com.tormelin.common.bitmaps.BlurBitmapProcessor;
import com.tormelin.common.bitmaps.CropBitmapProcessor;

/**
 * Turns the user's head image into the share card's background: cut to the card's shape at its
 * width, then blurred.
 */
class HeadBitmapProcessor implements BitmapProcessor {

	final PersonalShareActivity activity;
	final int width;
	final int height;

	HeadBitmapProcessor(PersonalShareActivity activity, int width, int height) {
		this.activity = activity;
		this.width = width;
		this.height = height;
	}

	@Override
	public Bitmap process(Bitmap source) {
		if (source == null || source.isRecycled() || width <= 0 || height <= 0) {
			return source;
		}
		Bitmap bitmap = new CropBitmapProcessor((float) width / height, width, 1.0F).process(source);
		return new BlurBitmapProcessor(20, true).process(bitmap);
	}
}
