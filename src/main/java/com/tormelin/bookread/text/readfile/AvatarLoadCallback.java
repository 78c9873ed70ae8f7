/*
 * Stores a fetched bitmap in its AvatarBlock and marks it loaded so draw2 stops asking, then
 * refreshes the panel and broadcasts an invalidate. A cancelled fetch leaves loaded false, so the
 * next draw asks again.
 */
package com.tormelin.bookread.text.readfile;

import android.graphics.Bitmap;

import com.tormelin.bookread.text.BookReadReceiver;
import com.tormelin.common.data.IDrawablePullover;

class AvatarLoadCallback implements IDrawablePullover.OnPullDrawableListener {
    final AvatarBlock owner;

    AvatarLoadCallback(AvatarBlock owner) {
        this.owner = owner;
    }

    public void onPullCancel() {
    }

    @Override
    public void onPullDrawable(int id, Bitmap bitmap, String url) {
        owner.avatar = bitmap;
        owner.loaded = true;
        owner.refreshPanel();
        BookReadReceiver.sendInvalidate();
    }
}
