package com.tormelin.setting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.tormelin.R;
import com.tormelin.common.BitmapUtil;

/**
 * Image task for the picker. createBitmap builds the labelled "take picture" tile.
 */
class PickerImageLoadTask extends ImageLoader.ImageLoadTask {

	final ImagePickerActivity.ImagePickerAdapter owner;

	PickerImageLoadTask(
			ImagePickerActivity.ImagePickerAdapter imagepickeradapter,
			String s, ImageView imageview) {
		super(s, imageview);
		owner = imagepickeradapter;
	}

	@Override
	public void onImageLoaded(View view, String s, Bitmap bitmap) {
		setBitmapIfValid((ImageView) view, s, bitmap);
	}

	@Override
	public Bitmap createBitmap(View view, String s) {
		return createPlaceholderBitmap((ImageView) view, s);
	}

	public void setBitmapIfValid(ImageView postimageview, String s,
			Bitmap bitmap) {
		// A null or recycled bitmap is ignored, and the current image stays.
		if (bitmap != null && !bitmap.isRecycled())
			postimageview.setImageBitmap(bitmap);
	}

	public Bitmap createPlaceholderBitmap(ImageView postimageview,
			String s) {
		// The colours are ARGB: an opaque grey tile and opaque black. The tile carries the
		// take_picture text and the activity's camera icon.
		return BitmapUtil.createLabeledBitmap(
				owner.activity.context,
				owner.activity.getString(
						R.string.take_picture), 0xffacacac, 18F, 5F, 0xff000000, owner.activity
						.getResources()
						.getDrawable(
								owner.activity.cameraIconRes));
	}
}
