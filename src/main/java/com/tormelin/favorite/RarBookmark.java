package com.tormelin.favorite;

import com.tormelin.util.CompressedFileOpener;

/**
 * Callback for a bookmark's chapter in a .rar archive. Nothing follows the open: openBookmark
 * closes the host itself once the archive's chapter list has been shown.
 */
class RarBookmark extends CompressedFileOpener.OpenCallback {
    final FavoriteBaseActivity host;

    RarBookmark(FavoriteBaseActivity host) {
        this.host = host;
    }

    @Override
    public void onOpened() {
    }
}
