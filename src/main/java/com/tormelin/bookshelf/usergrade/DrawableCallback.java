package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;

/**
 * The pulled head image fills the zoom view; without one the default big avatar shows.
 */
class DrawableCallback implements IDrawablePullover.OnPullDrawableListener {

	final UserHeadActivity activity;

	DrawableCallback(UserHeadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDrawable(int resId, Bitmap bitmap, String url) {
		if (activity.zoomImageView == null) {
			return;
		}
		if (bitmap != null && !bitmap.isRecycled()) {
			activity.zoomImageView.setImageBitmap(bitmap);
		} else {
			activity.zoomImageView.setImageResource(R.drawable.default_big_avatar);
		}
	}
}
