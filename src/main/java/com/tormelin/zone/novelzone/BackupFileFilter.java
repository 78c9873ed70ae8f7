/*
 * Accepts only files whose absolute path ends with the given stem plus ".xml.bck"; restoreCache
 * uses it to find a catalog backup.
 */
package com.tormelin.zone.novelzone;

import java.io.File;
import java.io.FileFilter;

final class BackupFileFilter implements FileFilter {
    final String fileStem;

    BackupFileFilter(String fileStem) {
        this.fileStem = fileStem;
    }

    @Override
    public boolean accept(File pathname) {
        if (pathname.getAbsolutePath().endsWith(fileStem + ".xml.bck")) {
            return true;
        }
        return false;
    }
};
