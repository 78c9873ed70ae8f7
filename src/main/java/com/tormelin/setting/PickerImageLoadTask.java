/*
 * Image load task for the picker grid. A loaded bitmap is shown unless it is null or recycled.
 * createBitmap draws a labeled placeholder from the take-picture string and the activity's camera
 * icon.
 */
package com.tormelin.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;

class PickerImageLoadTask extends ImageLoader.ImageLoadTask {

	final ImagePickerActivity.ImagePickerAdapter owner;

	PickerImageLoadTask(
			ImagePickerActivity.ImagePickerAdapter owner,
			String url, ImageView view) {
		super(url, view);
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(View view, String url, Bitmap bitmap) {
		setBitmapIfValid((ImageView) view, url, bitmap);
	}

	@Override
	public Bitmap createBitmap(View view, String url) {
		// The URL is not used, so every call yields the same kind of placeholder.
		return createPlaceholderBitmap((ImageView) view, url);
	}

	public void setBitmapIfValid(ImageView imageView, String url,
			Bitmap bitmap) {
		// A recycled bitmap cannot be drawn, so it is skipped and the view keeps its current
		// image.
		if (bitmap != null && !bitmap.isRecycled())
			imageView.setImageBitmap(bitmap);
	}

	public Bitmap createPlaceholderBitmap(ImageView imageView,
			String url) {
		// The colors are ARGB values, opaque grey 0xffacacac and opaque black 0xff000000. 18F and
		// 5F are passed to createLabeledBitmap as given.
		return BitmapUtil.createLabeledBitmap(
				owner.activity.context,
				owner.activity.getString(
						R.string.take_picture), 0xffacacac, 18F, 5F, 0xff000000, owner.activity
						.getResources()
						.getDrawable(
								owner.activity.cameraIconRes));
	}
}
