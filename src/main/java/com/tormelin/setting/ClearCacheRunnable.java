/*
 * Background clearing job. It signals start, resets activity state, and clears plug-in temp files
 * and the view cache. It then deletes from each path returned by ClearCacheActivity.getCachePath,
 * using a filter built from that path and the activity's main and sub directories. Completion is
 * reported last.
 */
package com.tormelin.setting;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.util.file.FileBytes;

import java.io.File;
import java.util.LinkedList;

class ClearCacheRunnable implements Runnable {
          final  ClearCacheClickListener owner;

        ClearCacheRunnable(ClearCacheClickListener owner) {
            this.owner = owner;
        }

        @Override
        public void run()
        {
            if (owner.activity.progressCallback != null)
                owner.activity.progressCallback.onCleanStarted();
            owner.activity.resetState();
            NdDataHelper.clearPlugInTmp();
            ApplicationInit.clearViewCache();
            // Paths are consumed from the front until the list is empty.
            LinkedList<String> paths = ClearCacheActivity.getCachePath();
            while (!paths.isEmpty()) 
            {
                String path = paths.removeFirst();
                // Null entries are skipped without starting a clearing round.
                if (path != null)
                {
                    // startClearing and finishClearing bracket each path's deletion.
                    ClearCacheActivity.startClearing();
                    // The callback is passed on even when null, unlike the guarded calls before
                    // and after this loop.
                    FileBytes.deleteFiles(new File(path), ClearCacheActivity.getCacheFilter(path, owner.activity.mainDir, owner.activity.subDir), owner.activity.progressCallback);
                    ClearCacheActivity.finishClearing();
                }
            }
            if (owner.activity.progressCallback != null)
                owner.activity.progressCallback.onCleanFinished();
        }
    }
