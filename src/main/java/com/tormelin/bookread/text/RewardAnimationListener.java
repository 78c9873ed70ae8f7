/*
 * Switches the activity's loading view around an animation. It is hidden while the animation runs
 * and shown again when it ends, unless the reward data has already arrived, which
 * RewardPullListener marks by setting pending.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;

class RewardAnimationListener implements Animation.AnimationListener {

	final DeatilRewardActivity activity;
	
	RewardAnimationListener(DeatilRewardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		activity.viewHolder.loadingView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(activity.pending) {
			activity.viewHolder.loadingView.setVisibility(View.GONE);
		} else {
			activity.viewHolder.loadingView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
