/*
 * Receives the chapter-list response for one page, stores it on the presenter and turns each
 * chapter into a VoiceChapterItem. It then hands the list to the presenter's background
 * download-state check and to the activity. The presenter creates one callback per fetchChapters
 * call and passes in the same DataPullover it pulls with, so offline reads of cached buy info go
 * through that pullover. In VIP mode the waiting indicator that fetchChapters shows is hidden
 * here, both after a response and after an error.
 */
package com.tormelin.realvoice;

import android.text.TextUtils;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节列表请求完成回调listener
 */
class ChapterPullCallback implements DataPullListener {
    final VoiceChapterPresenter owner;
    final DataPullover pullover;

    ChapterPullCallback(VoiceChapterPresenter owner, DataPullover pullover) {
        this.owner = owner;
        this.pullover = pullover;
    }

    @Override
    public void onPulled(int protocol, Object dataObject,
                         DataPullover.PullResult result) {
        // Both protocol ids are pulled into Response_1009, so this cast holds for either one.
        ProtocolData.Response_1009 bookResponse = (ProtocolData.Response_1009) dataObject;
        handlePulled(protocol, bookResponse, result);
    }

    public void handlePulled(int protocol, ProtocolData.Response_1009 dataObject,
                             DataPullover.PullResult result) {
        ProtocolData.Response_1009 bookResponse = dataObject;
        // Stored before the result check, so a response whose resultState is not 10000 still
        // replaces the previous one while chapters stays as it was.
        owner.bookResponse = bookResponse;

        if (bookResponse.resultState == 10000) {
            // Values already taken from the intent win; the response only fills a cover URL or
            // book name that is still empty.
            if (TextUtils.isEmpty(owner.coverUrl)) {
                owner.coverUrl = bookResponse.cover;
            }

            if (TextUtils.isEmpty(owner.bookName)) {
                owner.bookName = bookResponse.bookName;
            }

            List<VoiceChapterItem> infos = new ArrayList<VoiceChapterItem>();
            for (ProtocolData.Response_1009_PandaChapterInfoForBinary chapter : owner.bookResponse.pandanotes) {

                // With payType 1, a license of "1" is rewritten to "3" on the chapter object
                // itself, before any later step reads it.
                if (bookResponse.payType == 1 && chapter.license.equals("1")) {
                    chapter.license = "3";
                }

                // When offline, cached buy info stored under <bookId>_buyinfo_<index> replaces
                // license and voices, but only when that cached response has resultState 10000.
                if (!DownloadManager.isNetworkAvailable()) {
                    File file = VoiceFileUtils.getBuyInfoFile(owner.activity,
                            owner.bookId, chapter.index);

                    ProtocolData.Response_20019 response_20019 = pullover.readCache(DataPullover.Protocol.ACT,
                            ProtocolData.Response_20019.class, file.getAbsolutePath());
                    if (response_20019 != null
                            && response_20019.resultState == 10000) {
                        chapter.license = response_20019.license;
                        chapter.voices = response_20019.voices;
                    }
                }

                VoiceChapterItem item = new VoiceChapterItem();
                item.chapterInfo = chapter;
                // Every item starts in state 1 (not downloaded); checkDownloadStates then works
                // out the real state off the UI thread.
                item.state = 1;
                infos.add(item);
            }
            owner.chapters = infos;
            owner.checkDownloadStates(infos);
            // Chapters are offered as buyable only when payType is 0.
            owner.activity.setChapterBuyable(bookResponse.payType == 0);
            owner.activity.setPageInfo(bookResponse.pageinfo);
        }
        if (owner.vipMode && owner.activity != null) {
            owner.activity.hideWaiting();
        }
    }

    @Override
    public void onError(int protocol_id, int errorCode, DataPullover.PullResult result) {
        ToastUtil.show(R.string.network_anomaly);
        if (owner.vipMode && owner.activity != null)
            owner.activity.hideWaiting();

    }
}
