/*
 * When a cover animation ends, clears the animation from that view, switches off the effect on the
 * shelf_cover image inside the drag controller's current drag view, and redraws that image.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;

import com.tormelin.R;

class CoverEffectListener implements Animation.AnimationListener {
	
	final View coverView;
	
	final BookShelfDragController owner;
	
	CoverEffectListener(BookShelfDragController owner, View coverView) {
		this.owner=owner;
		this.coverView=coverView;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		coverView.clearAnimation();
		BookShelfImageView imageView = ((BookShelfImageView) owner.dragView.findViewById(R.id.shelf_cover));
		imageView.setEffect(false);
		imageView.invalidate();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

}
