/*
 * Finishes the scale-out of the day/night button. It swaps the button's background to the night
 * drawable and plays the stored scale-in animation on the bar, which becomes visible again.
 */
package com.tormelin.bookread.text;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.tormelin.R;

class NightAnimationListener implements Animation.AnimationListener {
	final DayNightToggleListener owner;
	final TextView textView;
	final View view;
	final Animation animation;

	NightAnimationListener(DayNightToggleListener owner, TextView textView,
			View view, Animation animation) {
		this.owner = owner;
		this.textView = textView;
		this.view = view;
		this.animation = animation;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		textView.setBackgroundResource(R.drawable.text_bg_night);
		// Uses the stored in-animation, not the finished one passed to this callback.
		view.startAnimation(this.animation);
		view.setVisibility(View.VISIBLE);
	}
}
