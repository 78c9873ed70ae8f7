/*
 * Finishes a page turn cleanly: when the Android view animation ends, the page animator is told to
 * finish if it is still active, while repeat and start callbacks do nothing.
 */
package com.tormelin.bookread.text;

import android.view.animation.Animation;

class PageAnimationListener implements Animation.AnimationListener {
    final PageView view;

    PageAnimationListener(PageView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (view.pageAnimator.animator.isActive()) {
            view.pageAnimator.animator.finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
