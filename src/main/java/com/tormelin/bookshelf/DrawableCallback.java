/*
 * Forwards each pulled bitmap, with its source url, to the activity's showAdImage; the action code
 * is not used.
 */
package com.tormelin.bookshelf;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

class DrawableCallback implements IDrawablePullover.OnPullDrawableListener {

    final BookShelfActivity activity;

    DrawableCallback(BookShelfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPullDrawable(int action, Bitmap drawable, String url) {
        activity.showAdImage(drawable, url);
    }
}
