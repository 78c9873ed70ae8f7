package com.tormelin.browser.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders and the files whose names end with one list_file label, such as ".txt".
 */
class SuffixFileFilter implements FileFilter {
    private final String suffix;

    SuffixFileFilter(String suffix) {
        this.suffix = suffix.toLowerCase();
    }

    @Override
    public boolean accept(File file) {
        return file.isDirectory() || file.getName().toLowerCase().endsWith(suffix);
    }
}
