package com.tormelin.home;

import android.graphics.Bitmap;

import com.tormelin.common.data.IDrawablePullover;

/**
 * Puts the pulled avatar into the drawer's header.
 */
class AvatarPullListener implements IDrawablePullover.OnPullDrawableListener {
    final Changdu home;

    AvatarPullListener(Changdu owner) {
        home = owner;
    }

    @Override
    public void onPullDrawable(int resId, Bitmap bitmap, String url) {
        if (home.menuHeader == null) {
            return;
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            // kept for the profile editor (MenuClickListener); the pullover owns it, so the home
            // doesn't recycle it
            home.avatarBitmap = bitmap;
            home.hasCachedBitmap = false;
            home.menuHeader.setAvatarBitmap(bitmap);
        } else if (resId != 0) {
            home.menuHeader.setAvatarResource(resId);
        }
    }
}
