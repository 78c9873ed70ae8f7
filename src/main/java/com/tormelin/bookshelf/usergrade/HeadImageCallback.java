package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;

/**
 * The pulled head image (already processed to the card's size) goes into the card's background;
 * without one the default background stays.
 */
class HeadImageCallback implements IDrawablePullover.OnPullDrawableListener {

	final PersonalShareActivity activity;
	final HeadBitmapProcessor processor;
	final ImageView imageView;

	HeadImageCallback(PersonalShareActivity activity, HeadBitmapProcessor processor, ImageView imageView) {
		this.activity = activity;
		this.processor = processor;
		this.imageView = imageView;
	}

	@Override
	public void onPullDrawable(int resId, Bitmap bitmap, String url) {
		if (activity.isFinishing()) {
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			imageView.setImageBitmap(bitmap);
		} else {
			imageView.setImageResource(R.drawable.avater_bg);
		}
	}
}
