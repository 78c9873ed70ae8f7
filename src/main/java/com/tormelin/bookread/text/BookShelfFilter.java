/*
 * A file filter that accepts a file only when a bookshelf filter built from three string-array
 * resources classifies it as one to display.
 */
package com.tormelin.bookread.text;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.bookshelf.BookShelfFileFilter;

import java.io.File;
import java.io.FileFilter;

class BookShelfFilter implements FileFilter {
    final BookScanTask activity;

    private BookShelfFileFilter filter;

    BookShelfFilter(BookScanTask task) {
        activity = task;

        // The three arrays are read once here from the application context, so every accept call
        // reuses the same filter.
        filter = new BookShelfFileFilter(ApplicationInit.appContext.getResources()
                .getStringArray(R.array.bookShelfFilter), ApplicationInit.appContext
                .getResources().getStringArray(R.array.bookShelfIncludeFolder),
                ApplicationInit.appContext.getResources().getStringArray(R.array.list_file));
    }

    public boolean accept(File pathname) {
        return filter.filterType(pathname) == BookShelfFileFilter.BookShelfFilterTypes.NeedDisplay;
    }
}
