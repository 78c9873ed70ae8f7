/*
 * Accepts existing directories that do not lie under any path in the bookShelfFilter resource
 * array, with each path resolved through StoragePaths.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.changdulib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileFilter;

/**
 * 文件夹过滤器
 *
 */
final class FolderFilter implements FileFilter {
    private String[] excludedPaths = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);

    @Override
    public boolean accept(File file) {
        boolean ret = (file != null) && file.exists() && file.isDirectory();
        if (ret) {
            for (String p : excludedPaths) {
                String path = StoragePaths.getAbsolutePath(p);
                // This is a plain prefix match, so an excluded "/a/b" also rejects "/a/bc"; the
                // first match ends the loop.
                if (file.getAbsolutePath().startsWith(path)) {
                    ret = false;
                    break;
                }
            }
        }

        return ret;
    }
}
