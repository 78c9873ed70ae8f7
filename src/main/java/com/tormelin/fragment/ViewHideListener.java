/*
 * Finishes an animated hide for a BaseFragment: when the animation ends, it looks up the owner's
 * current content view and sets it to GONE if it is not already; start and repeat events are
 * ignored.
 */
package com.tormelin.fragment;

import android.view.View;
import android.view.animation.Animation;

class ViewHideListener implements Animation.AnimationListener {
    final BaseFragment  owner;

    ViewHideListener(BaseFragment f){
        this.owner = f;
    }


	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		View view = owner.getContentView();
		if (view != null) {
			if (view.getVisibility() != View.GONE) {
				view.setVisibility(View.GONE);
			}
		}
		
		
	}


}
