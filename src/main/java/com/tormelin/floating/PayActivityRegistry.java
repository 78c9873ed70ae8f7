package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Puts the pulled book cover into the floating player's round picture.
 */
class PayActivityRegistry implements IDrawablePullover.OnPullDrawableListener {
	final VoiceFloatView.VoiceViewHolder holder;

	PayActivityRegistry(VoiceFloatView.VoiceViewHolder holder) {
		this.holder = holder;
	}

	@Override
	public void onPullDrawable(int resId, Bitmap bitmap, String url) {
		if (bitmap != null && !bitmap.isRecycled()) {
			holder.headerImage.setImageBitmap(bitmap);
		} else if (resId != 0) {
			holder.headerImage.setImageResource(resId);
		}
	}
}
