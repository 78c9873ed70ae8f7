/*
 * Tracks a tab-switch animation in a TabGroup: the group's tabAnimating flag is set when the
 * animation starts, and when it ends the target tab index is posted to the group's handler.
 */
package com.tormelin.common.view;

import android.view.animation.Animation;

/** 
 * TabGroup中Tab切换动画的监听
 */
class TabAnimationListener implements Animation.AnimationListener {

	final TabGroup tabGroup;
	final int index;
	//----------------------------------------------------------constructor
	TabAnimationListener(TabGroup target, int ordinal) {
		tabGroup = target;
		index = ordinal;
	}	
	
	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
	 */
	public void onAnimationEnd(Animation animation) {
		// Message 1000 carries the tab index in arg1 and 1020 carries no data, and both are queued
		// with equal delay; without a tabHandler nothing is queued.
		if (null != tabGroup.tabHandler) {
			// 动画结束后延迟10毫秒通知页签切换
			tabGroup.tabHandler.sendMessageDelayed(tabGroup.tabHandler.obtainMessage(1000,
					index, 0, null), 10);
			tabGroup.tabHandler.sendEmptyMessageDelayed(1020, 10);
		}
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationRepeat(android.view.animation.Animation)
	 */
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * @see android.view.animation.Animation.AnimationListener#onAnimationStart(android.view.animation.Animation)
	 */
	public void onAnimationStart(Animation animation) {
		tabGroup.tabAnimating = true;
	}

}//end class
