package com.tormelin.realvoice;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

/**
 * The book's cover: shown when it has come, the default cover when it could not be had.
 */
class CoverLoadCallback implements IDrawablePullover.OnPullDrawableListener {
	final RealVoiceActivity activity;

	CoverLoadCallback(RealVoiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPullDrawable(int resId, Bitmap bitmap, String url) {
		if (activity.isFinishing()) {
			return;
		}
		if (bitmap != null) {
			activity.bookCover.setImageBitmap(bitmap);
		} else if (resId != 0) {
			activity.bookCover.setImageResource(resId);
		}
	}
}
