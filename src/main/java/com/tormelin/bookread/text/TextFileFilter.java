/*
 * Accepts only regular files whose lower-cased name matches a suffix in either the text or the
 * HTML file-ending resource list; directories and other non-files are rejected.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

class TextFileFilter implements FileFilter {
    final ViewerActivity activity;

    TextFileFilter(ViewerActivity activity) {
        this.activity = activity;
    }

    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            // Lower-casing means "BOOK.TXT" is compared as "book.txt".
            String lower = pathname.getName().toLowerCase();
            int[] set = new int[]{
                    R.array.fileEndingText,
                    R.array.fileEndingHTML
            };

            return activity.matchesAnySuffix(lower, set);
        }

        return false;
    }
}
