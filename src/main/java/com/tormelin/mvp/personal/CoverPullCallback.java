/*
 * Receives the result of the avatar image request and fades it in as the background of the page's
 * top area. When there is no bitmap, a default drawable is faded in the same way.
 */
package com.tormelin.mvp.personal;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tormelin.R;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.os.CompatHelper;
import com.nineoldandroids.animation.ValueAnimator;

class CoverPullCallback implements IDrawablePullover.OnPullDrawableListener {

    final PersonActivity activity;

    CoverPullCallback(PersonActivity activity) {
        this.activity=activity;
    }

    void onFailed() {
        Drawable drawable = activity.getResources().getDrawable(R.drawable.default_detail_book_bg);
        fadeInCover(drawable);
    }

    @Override
    public void onPullDrawable(int resultCode, Bitmap bmp, String imgUrl) {
        // resultCode and imgUrl are not used. Only a null bitmap selects the fallback.
        if (bmp == null) {
            onFailed();
        } else {
            Resources res = activity.getResources();
            Drawable drawable = new BitmapDrawable(res, bmp);
            fadeInCover(drawable);
        }
    }

    private void fadeInCover(Drawable drawable) {
        // Alpha is set to zero before the drawable becomes the background, so it never shows fully
        // opaque before the animation starts.
        drawable.setAlpha(0);
        CompatHelper.setBackground(activity.topMainView, drawable);
        // 255 is full alpha, so the drawable ends fully visible.
        ValueAnimator alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.addUpdateListener(new CoverAlphaListener(this, drawable));
        alphaAnimator.start();

    }

}
