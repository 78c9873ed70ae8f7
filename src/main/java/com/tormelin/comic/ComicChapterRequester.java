package com.tormelin.comic;

import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.comic.singlebuy.SingleBuyActivity;
import com.tormelin.comicengine.model.ChapterRequester;
import com.tormelin.comicengine.model.ComicBook;
import com.tormelin.comicengine.model.ComicChapter;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.util.BookAccessUtil;
import com.tormelin.util.ComicUtil;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Fetches the reader's chapters. The contents (request 117, a hundred chapters to a page) list
 * them; request 20022 gives the pictures of a chapter's pages, and buys a chapter to be paid for,
 * so it is sent for such a chapter only when the book is bought on automatically. Otherwise the
 * chapter that is read opens the buy screen, each time it is reached, but once while that screen is
 * open (a step to the next chapter asks for it, and the list's layout asks again). Replies are
 * cached under the keys that the contents screen uses.
 */
class ComicChapterRequester implements ChapterRequester {
    static final int PAGE_SIZE = 100;

    final NewComicActivity activity;
    final DataPullover puller = new DataPullover();
    /** The contents pages and the chapters (by id) on their way. */
    final HashSet<Integer> pagesPulling = new HashSet<Integer>();
    final HashSet<String> chaptersPulling = new HashSet<String>();
    /** The chapters asked for before the contents listed them. */
    final HashSet<Integer> waiting = new HashSet<Integer>();
    /** The chapters whose buy screen is open; forgotten when it closes (reset). */
    final HashSet<String> offered = new HashSet<String>();
    /** The last contents reply: the buy screen's offers and message. */
    ProtocolData.Response_117 contents;

    ComicChapterRequester(NewComicActivity activity) {
        this.activity = activity;
    }

    private ComicPagePresenter presenter() {
        return (ComicPagePresenter) activity.getPresenter();
    }

    @Override
    public void request(ComicBook book, int chapterIndex) {
        if (chapterIndex < 0 || TextUtils.isEmpty(book.getBookId())
                || (contents != null && chapterIndex >= book.getChapterCount())) {
            return;
        }
        ComicChapter chapter = book.getChapter(chapterIndex);
        if (chapter == null) {
            waiting.add(chapterIndex);
            requestContents(book, chapterIndex / PAGE_SIZE + 1);
        } else if (chapter.pageData == null) {
            requestPages(book, chapter);
        }
    }

    void requestContents(ComicBook book, int page) {
        if (!pagesPulling.add(page)) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", book.getBookId());
        writer.append("pi", page);
        writer.append("ps", PAGE_SIZE);
        String cacheKey = ComicUtil.buildCacheKey(ApplicationInit.appContext, book.getBookId(), PAGE_SIZE, page, "");
        puller.pullAsync(DataPullover.Protocol.ACT, 117, writer.url(117), ProtocolData.Response_117.class, null,
                cacheKey, new ContentsPullListener(this, book, page), true);
    }

    void onContents(ComicBook book, int page, ProtocolData.Response_117 response) {
        pagesPulling.remove(page);
        if (activity.isFinishing()) {
            return;
        }
        if (response == null || response.resultState != 10000 || response.PandaChapterInfoList == null) {
            waiting.clear();
            presenter().showLoadError();
            return;
        }
        boolean first = contents == null;
        contents = response;
        book.setTipText(response.FreeTips);
        int start = (page - 1) * PAGE_SIZE;
        int count = response.PageInfo != null ? response.PageInfo.recordNum : 0;
        book.setChapterCount(Math.max(count, start + response.PandaChapterInfoList.size()));
        for (int i = 0; i < response.PandaChapterInfoList.size(); i++) {
            ProtocolData.Response_117_PandaChapterInfoForBinary info = response.PandaChapterInfoList.get(i);
            book.setChapter(start + i, new ComicChapter(info.Id, info.Name, start + i, info.License, info.Coin));
        }
        if (first) {
            presenter().showCurrentHint();
        }
        presenter().clearLayouts();
        for (Integer index : new ArrayList<Integer>(waiting)) {
            if (index >= start && index < start + PAGE_SIZE) {
                waiting.remove(index);
                request(book, index);
            }
        }
    }

    void requestPages(ComicBook book, ComicChapter chapter) {
        if (chapter.isLocked() && !BookAccessUtil.canAccess(book.getBookId())) {
            if (isRead(chapter)) {
                offerPurchase(book, chapter);
            }
            return;
        }
        if (!chaptersPulling.add(chapter.getId())) {
            return;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", book.getBookId());
        writer.append("ChapterId", chapter.getId());
        String cacheKey = ComicUtil.buildCacheKey(ApplicationInit.appContext, book.getBookId(), 0, 0, chapter.getId());
        puller.pullAsync(DataPullover.Protocol.ACT, 20022, writer.url(20022), ProtocolData.Response_20022.class, null,
                cacheKey, new PagesPullListener(this, book, chapter), true);
    }

    void onPages(ComicBook book, ComicChapter chapter, ProtocolData.Response_20022 response) {
        chaptersPulling.remove(chapter.getId());
        if (activity.isFinishing()) {
            return;
        }
        if (response != null && response.resultState == 10000 && response.chapters != null
                && !response.chapters.isEmpty()) {
            ArrayList<String> pictures = new ArrayList<String>();
            for (ProtocolData.ChapterItem item : response.chapters) {
                pictures.add(item.downloadUrl);
            }
            chapter.pageData = pictures;
            presenter().notifyChapterSelected(book, chapter.getOrder());
            // The chapter that the keys went to while it wasn't there opens now.
            if (presenter().pendingChapter == chapter.getOrder()) {
                presenter().scrollToPage(chapter.getOrder());
            }
        } else if (response != null && response.resultState == 10011 && isRead(chapter)) {
            // Too few coins for the automatic purchase.
            offerPurchase(book, chapter);
        } else if (isRead(chapter)) {
            ToastUtil.show(R.string.common_message_netConnectFail);
        }
    }

    /** Whether the chapter is the one read, or the one that the keys go to. */
    private boolean isRead(ComicChapter chapter) {
        return presenter().chapterIndex == chapter.getOrder() || presenter().pendingChapter == chapter.getOrder();
    }

    private void offerPurchase(ComicBook book, ComicChapter chapter) {
        if (contents == null || !offered.add(chapter.getId())) {
            return;
        }
        String message = contents.BuyMessageFormat == null ? ""
                : contents.BuyMessageFormat.replace("{0}", chapter.coin == null ? "" : chapter.coin);
        SingleBuyActivity.start(activity, contents.PandaMulityWMLInfoList, message, book.getBookId(), chapter.getId(),
                NewComicActivity.REQUEST_BUY, book.getNdAction(), true);
    }

    /** When the buy screen closes, bought or not: what was asked for and offered is forgotten. */
    void reset() {
        waiting.clear();
        offered.clear();
    }
}
