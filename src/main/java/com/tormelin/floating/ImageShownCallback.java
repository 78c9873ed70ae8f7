/*
 * Receives the image pulled by loadImageAndAutoHide. It sets the image and state 2, removes the
 * tip, and schedules HideRunnable to send the window to the edge after DISMISS_DELAY_MS.
 */
package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

class ImageShownCallback implements IDrawablePullover.OnPullDrawableListener {
	final SignFloatingView owner;

	ImageShownCallback(SignFloatingView o) {
		owner = o;
	}

	@Override
	public void onPullDrawable(int resId, Bitmap bitmap, String url) {
		owner.setBackgroundBitmap(bitmap);
		owner.setState(2);

		owner.suspendingView.postDelayed(new HideRunnable(this), SignFloatingView.DISMISS_DELAY_MS);

        owner.removeTipView();
	}
}
