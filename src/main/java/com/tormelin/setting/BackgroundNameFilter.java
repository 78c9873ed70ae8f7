/*
 * Directory-listing filter that rejects every name Utils.isCustomColorLabel reports true for and
 * accepts all other names.
 */
package com.tormelin.setting;

import com.tormelin.util.Utils;

import java.io.File;
import java.io.FilenameFilter;

class BackgroundNameFilter implements FilenameFilter {
    final BackgroundChooseActivity activity;

    BackgroundNameFilter(BackgroundChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean accept(File dir, String name) {
        return !Utils.isCustomColorLabel(name);
    }
}
