package com.tormelin.home;

import java.io.File;
import java.util.Comparator;

/**
 * Orders downloaded files oldest first, so that the cache trim deletes the oldest.
 */
class ItemHolder implements Comparator<File> {
    final CacheTrimTask task;

    ItemHolder(CacheTrimTask task) {
        this.task = task;
    }

    @Override
    public int compare(File a, File b) {
        long x = a.lastModified();
        long y = b.lastModified();
        return x < y ? -1 : (x == y ? 0 : 1);
    }
}
