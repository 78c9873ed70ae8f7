/*
 * Deletes the entries of a book's cache folder that CacheFileFilter accepts, using the prefix and
 * chapter name stored here. It then shows a success toast, asks the activity to reload and reports
 * the loader done with false.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.util.file.FileBytes;

import java.io.File;

class CacheDeleteTask implements Runnable {
    final CacheClearListener parent;
    final File cacheFile;
    final String chapterPrefix;
    final String excludedName;

    CacheDeleteTask(CacheClearListener parent, File cacheFile, String prefix, String name) {
        this.parent = parent;
        this.cacheFile = cacheFile;
        this.chapterPrefix = prefix;
        this.excludedName = name;
    }

    @Override
    public void run() {
        // The filter reads chapterPrefix and excludedName back from this task through its
        // reference.
        FileBytes.delete(this.cacheFile, new CacheFileFilter(this));
        ToastUtil.show(R.string.delete_success);
        this.parent.activity.sendReloadMessage();
        if (this.parent.activity.chapterLoader != null) {
            this.parent.activity.chapterLoader.postProgressDone(false);
        }
    }
}
