/*
 * Writes every progress value it receives into its CatalogLoader's package-visible progress field,
 * which getProgress reads back.
 */
package com.tormelin.zone.novelzone;

import com.tormelin.download.DownloadFactory.DownloadProgressListener;

class ProgressListener implements DownloadProgressListener {
    final CatalogLoader owner;

    ProgressListener(CatalogLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onProgress(int progress) {
        owner.progress = progress;
    }

};
