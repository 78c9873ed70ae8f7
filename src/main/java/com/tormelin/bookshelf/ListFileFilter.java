/*
 * Accepts files whose lowercased name ends with any entry of the list_file resource array. Entries
 * are compared as given, so an entry must be lowercase to match.
 */
package com.tormelin.bookshelf;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

final class ListFileFilter implements FileFilter {
    private String[] fileExtensions = ApplicationInit.appContext.getResources().getStringArray(R.array.list_file);

    @Override
    public boolean accept(File file) {
        for (String ext : fileExtensions)
            if (file.getName().toLowerCase().endsWith(ext))
                return true;

        return false;
    }
}
