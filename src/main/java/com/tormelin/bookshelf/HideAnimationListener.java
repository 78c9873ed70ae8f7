/*
 * Sets the given view to GONE once its animation ends, and leaves visibility untouched while the
 * animation runs; start and repeat events are ignored.
 */
package com.tormelin.bookshelf;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener{

	final BookShelfEditor panel;
	final View view;
	
	HideAnimationListener(BookShelfEditor panel, View view)
	{
		this.panel = panel;
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
		
	}

	@Override
	public void  onAnimationEnd(Animation animation)
	{
		view.setVisibility(View.GONE);
	}

	@Override
	public void  onAnimationRepeat(Animation animation)
	{
		
	}
}
