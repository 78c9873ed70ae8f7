/*
 * Trims the download directory. When it lists 20 or more files, they are sorted with an ItemHolder
 * comparator and the first six in that order are deleted.
 */
package com.tormelin.home;

import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

class CacheTrimTask implements Runnable {
    final Changdu home;

    CacheTrimTask(Changdu owner) {
        home = owner;
    }

    @Override
    public void run() {
        String downloadPath = StoragePaths.getAbsolutePath("/download");
        File file = new File(downloadPath);
        if (file != null && file.exists()) {
            ArrayList<File> list = FileBytes.listFiles(file, "");
            // Below 20 entries nothing is removed, so the list always holds more than six items
            // when the loop runs.
            if (list.size() >= 20) {
                Collections.sort(list, new ItemHolder(this));
                for (int i = 0; i < 6; i++) {
                    list.get(i).delete();
                }
            }
        }
    }
}
