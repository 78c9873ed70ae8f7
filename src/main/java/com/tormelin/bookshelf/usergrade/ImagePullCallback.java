/*
 * Listener that shows a pulled bitmap in the ImageView it was built with; the ExpLevelView is only
 * stored, and requestId and saveKey are ignored.
 */
package com.tormelin.bookshelf.usergrade;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.tormelin.common.data.IDrawablePullover;

class ImagePullCallback implements IDrawablePullover.OnPullDrawableListener {

    final ExpLevelView expLevelView;
    final ImageView imageView;

    ImagePullCallback(ExpLevelView view, ImageView imageView) {
        expLevelView = view;
        this.imageView = imageView;
    }

    @Override
    public void onPullDrawable(int requestId, Bitmap bitmap, String saveKey) {
        imageView.setImageBitmap(bitmap);
    }
}
