/*
 * Fades a drawable by copying each integer value of a running ValueAnimator into the drawable's
 * alpha.
 */
package com.tormelin.zone.adapter.creator;

import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

/**
 * 动画事件监听器
 *
 */
class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {

	final CoverLoadCallback owner;
	final Drawable drawable;
  AlphaUpdateListener(CoverLoadCallback res, Drawable drawable) {
	  owner = res;
      this.drawable = drawable;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
          // The cast needs an int animator, such as the ValueAnimator.ofInt(0, 255) that
          // CoverLoadCallback starts.
          Integer cValue = (Integer) animation.getAnimatedValue();
          drawable.setAlpha(cValue);
  }

}
