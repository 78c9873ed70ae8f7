/*
 * Applies each value of an integer animator as the alpha of the cover drawable, so the drawable
 * fades as the animator runs from its start value to its end value.
 */
package com.tormelin.mvp.personal;

import android.graphics.drawable.Drawable;

import com.nineoldandroids.animation.ValueAnimator;

class CoverAlphaListener implements ValueAnimator.AnimatorUpdateListener {

    final CoverPullCallback coverPullCallback;
    final Drawable drawable;

    CoverAlphaListener(CoverPullCallback coverPullCallback, Drawable drawable) {
        this.coverPullCallback=coverPullCallback;
        this.drawable=drawable;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {

        // The animator must be built with ofInt, as CoverPullCallback does, or this cast fails.
        Integer alpha= (Integer) animation.getAnimatedValue();
        drawable.setAlpha(alpha);
    }
}
