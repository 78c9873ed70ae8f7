package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * The sibling files of one kind (index into list_file): folders are left out.
 */
class TypeFilter implements FileFilter {
    private final FileFilter kindFilter;

    TypeFilter(BookFileOpener opener, int kind) {
        kindFilter = opener.getFileFilter(kind);
    }

    @Override
    public boolean accept(File file) {
        return file.isFile() && (kindFilter == null || kindFilter.accept(file));
    }
}
