/*
 * File filter that rejects any file whose absolute path ends with one of the suffixes in the
 * bookShelfFilter string-array resource, and accepts every other file.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.io.File;
import java.io.FileFilter;

final class BookShelfFileFilter2 implements FileFilter {

    BookShelfFileFilter2() {
    }

    @Override
    public boolean accept(File file) {
        // The suffix array is read from resources again on each call.
        String suffixes[] = ApplicationInit.appContext.getResources().getStringArray(R.array.bookShelfFilter);
        for (int i = 0; i < suffixes.length; i++)
            if (file.getAbsolutePath().endsWith(suffixes[i]))
                return false;

        return true;
    }
}
