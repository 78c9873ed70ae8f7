/*
 * Receives a campaign image pulled for SignFloatingView.loadImage. It shows an animated GIF when
 * the cached file decodes as one and the static bitmap otherwise, then reveals the window and sets
 * state 2.
 */
package com.tormelin.floating;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

import pl.droidsonroids.gif.GifDrawable;

class GifLoadCallback implements IDrawablePullover.OnPullDrawableListener {
    final SignFloatingView owner;
    final boolean withWait;

    GifLoadCallback(SignFloatingView o , boolean withWaitParam) {
        owner = o;
        withWait = withWaitParam;
    }

    @Override
    public void onPullDrawable(int resId, Bitmap bitmap, String url) {
        owner.setBackgroundBitmap(bitmap);
        try {
        	// Decodes from the puller's cached file for currentImageUrl, not from the url
        	// argument.
        	owner.gifDrawable = new GifDrawable(owner.drawablePuller.getFile(owner.currentImageUrl));
        } catch (Throwable e) {
        	owner.gifDrawable = null;
        	e.printStackTrace();
        }
        if (owner.gifDrawable == null) {
        	owner.gifView.setImageBitmap(bitmap);
        } else {
        	owner.gifView.setImageDrawable(owner.gifDrawable);
        	owner.gifDrawable.start();
        }
		// withWait is passed straight in as autoSettlement, so true shows the window at once and
		// false may defer to WaitForScrollThread.
		owner.showWhenReady(withWait);

        owner.setState(2);
        owner.removeTipView();
        
        // With a GIF playing, the static background is cleared so that only the animation shows.
        if (owner.gifDrawable != null && owner.signView != null) {
        	owner.signView.setBackgroundResource(0);
        }
    }
}
