/*
 * Receives a downloaded mask bitmap for one CartoonCell. It sets the bitmap as the cover's mask
 * only if BitmapUtil.isInvalid rejects nothing and the URL still equals the creator's latest
 * coverUrl.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.tormelin.common.BitmapUtil;
import com.tormelin.common.data.IDrawablePullover;

class CoverPullCallback implements IDrawablePullover.OnPullDrawableListener {
	
	final CartoonTopGridImageCreator.CartoonCell cell;

	CoverPullCallback(CartoonTopGridImageCreator.CartoonCell cell) {
		super();
		this.cell = cell;
	}

	/**
	 * Suppresses the deprecation warning for the BitmapDrawable constructor that takes no
	 * Resources.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onPullDrawable(int statusCode, Bitmap result, String url) {
		if (!BitmapUtil.isInvalid(result)
				&& url.equals(cell.creator.coverUrl)) {
			cell.bookCover.setBookMaskCover(new BitmapDrawable(result));
		}
	}
}
