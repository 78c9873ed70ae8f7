/*
 * Decides which zip archive entries count as text by testing each entry's name against the
 * text-suffix resource list, through the viewer activity's suffix check.
 */
package com.tormelin.bookread.text;

import com.tormelin.R;
import com.tormelin.browser.compressfile.ArchiveUtils;

class ArchiveEntryFilter implements ArchiveUtils.EntryFilter {
    final ViewerActivity activity;

    ArchiveEntryFilter(ViewerActivity activity) {
        this.activity = activity;
    }

    public boolean isTextFile(org.apache.tools.zip.ZipEntry entry) {
        String path = entry.getName();
        return activity.matchesSuffixResId(path, R.array.fileEndingText);
    }
}
