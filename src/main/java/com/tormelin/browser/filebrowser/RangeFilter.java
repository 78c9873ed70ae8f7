package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * The search of the file browser: a file passes when its name contains the target and it is of
 * the chosen kind (index into list_file, 0 for every kind). List mode 1 keeps the folders out of
 * the result; any other mode keeps them.
 */
class RangeFilter implements FileFilter {
    private final int listMode;
    private final FileFilter kindFilter;
    private final NameFilter nameFilter;

    RangeFilter(BookFileOpener opener, int listMode, int index, String target) {
        this.listMode = listMode;
        this.kindFilter = opener.getFileFilter(index);
        this.nameFilter = new NameFilter(target);
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return listMode != 1;
        }
        return nameFilter.accept(file) && (kindFilter == null || kindFilter.accept(file));
    }
}
