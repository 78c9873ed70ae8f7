/*
 * Chooses which entries of the cache folder get deleted, reading the chapter prefix and name held
 * by the owning CacheDeleteTask.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;

class CacheFileFilter implements FileFilter {
    final CacheDeleteTask task;

    CacheFileFilter(CacheDeleteTask task) {
        this.task = task;
    }

    // Accepts files to delete; keeps "NDE", "info" and the current chapter's files.
    @Override // java.io.FileFilter
    public boolean accept(File file) {
        String name = file.getName();
        if (name.equals("NDE") || (!TextUtils.isEmpty(this.task.chapterPrefix) && name.startsWith(this.task.chapterPrefix))) {
            return false;
        }
        // A directory is deleted even when it is named info or matches excludedName, since those
        // two rules spare only plain files; an empty name is never deleted.
        return (TextUtils.isEmpty(name) || (!file.isDirectory() && (name.equals("info") || (!TextUtils.isEmpty(this.task.excludedName) && name.startsWith(this.task.excludedName))))) ? false : true;
    }
}
