package com.tormelin.zone.style.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.IDrawablePullover;

/**
 * Sets a loaded bitmap as the cover view's mask drawable. It does so only when the bitmap is valid
 * and its url still matches the cover view's current maskImageUrl.
 */
class BookCoverCallback implements IDrawablePullover.OnPullDrawableListener {

	final StyleBookCoverView coverView;

	BookCoverCallback(StyleBookCoverView coverView) {
		this.coverView = coverView;
	}

	@Override
	public void onPullDrawable(int tag, Bitmap bitmap, String url) {
		// The url comparison drops results for any earlier mask url, so a late download cannot
		// overwrite a newer cover, and invalid bitmaps are ignored entirely.
		if (!BitmapUtil.isInvalid(bitmap) && url.equals(coverView.maskImageUrl)) {
			BitmapDrawable drawable = new BitmapDrawable(bitmap);

			coverView.setBookMaskCover(drawable);
		}

	}
}
