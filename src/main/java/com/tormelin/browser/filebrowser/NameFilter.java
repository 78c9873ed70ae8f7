package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders, to be searched in, and the files whose names contain the target, in any case.
 */
class NameFilter implements FileFilter {
    private final String target;

    NameFilter(String target) {
        this.target = target == null ? "" : target.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().contains(target);
    }
}
