/*
 * Handles the chapter-URL reply requested by ComicCategoryPresenter.fetchChapterUrls. It collects
 * each chapter item's download URL into the holder and, if any were gathered, hands the holder to
 * prepareDownloads to create the download tasks. Null or failed replies and transport errors are
 * dropped silently.
 */
package com.tormelin.comic.category;

import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.comic.download.ChapterDownloadHolder;
import com.tormelin.netprotocol.ProtocolData;

class ChapterUrlCallback implements DataPullListener {

    final ComicCategoryPresenter presenter;
    final ChapterDownloadHolder holder;

    ChapterUrlCallback(ComicCategoryPresenter presenter, ChapterDownloadHolder holder) {
        this.presenter = presenter;
        this.holder = holder;
    }

    @Override
    public void onPulled(int protocolCode, Object response, DataPullover.PullResult pullResult) {
        onChaptersLoaded(protocolCode, (ProtocolData.Response_20022) response, pullResult);
    }

    public void onChaptersLoaded(int protocolCode, ProtocolData.Response_20022 response, DataPullover.PullResult pullResult) {
        if (response == null || response.resultState != 10000) {
            return;
        }
        // URLs are appended to whatever the holder already holds, not replacing it.
        for (ProtocolData.ChapterItem item : response.chapters) {
            if (holder != null) {
                holder.downloadUrls.add(item.downloadUrl);
            }
        }
        // With a null holder or no URLs nothing is queued, so prepareDownloads is never called
        // from here with an empty list.
        if (holder != null && !holder.downloadUrls.isEmpty()) {
            presenter.prepareDownloads(holder);
        }
    }

    @Override
    public void onError(int protocolCode, int code, DataPullover.PullResult pullResult) {
    }
}
