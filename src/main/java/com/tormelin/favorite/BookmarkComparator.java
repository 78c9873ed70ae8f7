package com.tormelin.favorite;

import com.tormelin.favorite.model.Bookmark;

import java.util.Comparator;

/**
 * Orders bookmarks newest first by their create time.
 */
class BookmarkComparator implements Comparator<Bookmark> {
    final FavoriteBaseActivity host;

    BookmarkComparator(FavoriteBaseActivity host) {
        this.host = host;
    }

    @Override
    public int compare(Bookmark b0, Bookmark b1) {
        long t0 = b0.getTime();
        long t1 = b1.getTime();
        return t0 < t1 ? 1 : (t0 > t1 ? -1 : 0);
    }
}
