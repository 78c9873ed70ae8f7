/*
 * Decides which files a cache-clearing pass accepts, using the key and an extension list to pick a
 * rule. It first rejects the two configured paths themselves. For an existing regular file in
 * their parent directory, it also rejects a file named NDE and one whose path starts with the
 * configured path with .txt swapped for .NDE. After that, the first of ext[0] to ext[4] that key
 * ends with chooses the rule. If none matches, the file is rejected.
 */
package com.tormelin.setting;

import android.text.TextUtils;

import com.tormelin.bookshelf.BookShelfPaths;

import java.io.File;
import java.io.FileFilter;

final class CacheFileFilter implements FileFilter {
    /**
     * Suffixes tested against key in index order; a shorter array simply leaves the higher-index
     * rules unused.
     */
    final String ext[];
    final String key;
    final String othermDir;
    final String othersubDir;


    CacheFileFilter(String mainDir, String subDir, String exts[], String key) {
        othermDir = mainDir;
        othersubDir = subDir;
        ext = exts;
        this.key = key;
    }

    @Override
    public boolean accept(File file) {
        boolean accepted = false;
        if (file == null)
            return false;
        // Only subDir has // collapsed to / before comparing. For example, subDir "/a//b.txt"
        // matches the file "/a/b.txt", while mainDir must match exactly.
        if (!TextUtils.isEmpty(othermDir) && othermDir.equals(file.getAbsolutePath()) || !TextUtils.isEmpty(othersubDir) && othersubDir.replace("//", "/").equals(file.getAbsolutePath()))
            return false;
        // The sibling checks run only for existing regular files and only when at least one
        // configured path is set.
        if (file.exists() && file.isFile() && (!TextUtils.isEmpty(othermDir) || !TextUtils.isEmpty(othersubDir))) {
            String parentDir;
            // mainDir wins when both paths are set. ClearCacheActivity.tempFile is a shared static
            // used here only as scratch and reset to null straight away.
            if (!TextUtils.isEmpty(othermDir)) {
                ClearCacheActivity.tempFile = new File(othermDir);
                parentDir = ClearCacheActivity.tempFile.getParent();
                ClearCacheActivity.tempFile = null;
            } else if (!TextUtils.isEmpty(othersubDir)) {
                ClearCacheActivity.tempFile = new File(othersubDir.replace("//", "/"));
                parentDir = ClearCacheActivity.tempFile.getParent();
                ClearCacheActivity.tempFile = null;
            } else {
                parentDir = null;
            }
            // Example: mainDir "/books/x.txt" has parent "/books", so "/books/NDE" is rejected,
            // and so is any sibling starting with "/books/x.NDE".
            if (!TextUtils.isEmpty(parentDir) && parentDir.equals(file.getParent()))
                if (file.getName().equals("NDE"))
                    return false;
                else if (!TextUtils.isEmpty(othermDir) && file.getAbsolutePath().startsWith(othermDir.replace(".txt", ".NDE")) || !TextUtils.isEmpty(othersubDir) && file.getAbsolutePath().startsWith(othersubDir.replace("//", "/").replace(".txt", ".NDE")))
                    return false;
        }
        // Every branch of this chain returns, so when key ends with ext[0] the later rules never
        // run. Case is ignored only for the .apk and .so tests.
        if (ext.length > 0 && key.endsWith(ext[0]))
            if (file.isDirectory() && (file.getAbsolutePath().endsWith("/colorscheme") || file.getAbsolutePath().endsWith("/magazineAd") || file.getAbsolutePath().endsWith("/backup")))
                return false;
            else if (file.isFile() && file.getAbsolutePath().toLowerCase().endsWith(".apk"))
                return false;
            else if (file.isFile() && file.getAbsolutePath().toLowerCase().endsWith(".so"))
                return false;
            else if (file.isFile() && file.getAbsolutePath().endsWith("/download/adv/91xmks.adv"))
                return false;
            else
                return !file.isFile() || !file.getAbsolutePath().endsWith("/download/adv/91xmks.adv.img");
        // Rejected when ClearCacheActivity.keepMap has a non-null entry for the shelf key derived
        // from the file name or for the absolute path.
        if (ext.length > 1 && key.endsWith(ext[1])) {
            String shelfKey = BookShelfPaths.toShelfKey(file.getName());
            boolean deletable;
            if (ClearCacheActivity.keepMap.get(shelfKey) == null && ClearCacheActivity.keepMap.get(file.getAbsolutePath()) == null)
                deletable = true;
            else
                deletable = false;
            return deletable;
        }
        // Accepts everything except a path ending in /default.jpg.
        if (ext.length > 2 && key.endsWith(ext[2]))
            return !file.getAbsolutePath().endsWith("/default.jpg");
        // Every file is accepted for this suffix.
        if (ext.length > 3 && key.endsWith(ext[3]))
            return true;
        if (ext.length > 4 && key.endsWith(ext[4]))
            accepted = true;
        // Reached with false unless ext[4] matched.
        return accepted;
    }
}
