/*
 * Keeps an in-memory cache of chapter content replies (protocol 32001), keyed by book id and
 * chapter index, and fills it by requesting the chapters around the one being read.
 * prefetchChapters asks for a window of five chapters. fetchChapter records each key in the FIFO
 * queue with a load state and stores the reply in the cache map when it arrives. getCachedChapter
 * reads that map. Both collections are static and shared by every caller, and clearCache empties
 * both.
 */
package com.tormelin.bookread.text;

import android.app.Activity;
import android.os.Looper;
import android.support.annotation.MainThread;

import com.tormelin.AppConfig;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.DataPullListener;
import com.tormelin.common.data.DataPullover;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.HashMap;
import java.util.LinkedList;

public class ChapterPrefetcher {

    /**
     * Each fetchChapter call adds at most one entry and evicts at most one, so the queue never
     * grows past this size.
     */
    public static final int MAX_CACHE_SIZE = 15;

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_LOADED = 2;

    /**
     * 缓存章节内容，最多保留15条
     */
    static LinkedList<CacheEntry> queue = new LinkedList<CacheEntry>();
    /**
     * Replies by key; an entry's reply is removed from here when the entry is evicted from the
     * queue.
     */
    static HashMap<String, ProtocolData.Response_32001> cache = new HashMap<>();

    /**
     * 预加载当前，后2章，以及前2章的内容
     */
    public static void prefetchChapters(String bookId, int chapterIndex) {
        // Requests go out in this order: current, next, previous, then two ahead and two behind.
        // For index 0 only chapters 0, 1 and 2 are requested, because negative indices are
        // skipped.
        fetchChapter(bookId, chapterIndex);
        fetchChapter(bookId, chapterIndex + 1);
        fetchChapter(bookId, chapterIndex - 1);
        fetchChapter(bookId, chapterIndex + 2);
        fetchChapter(bookId, chapterIndex - 2);
    }

    @MainThread
    private static void fetchChapter(String bookId, final int chapterIndex) {
        if (chapterIndex < 0)
            return;

        final String key = makeKey(bookId, chapterIndex);

        CacheEntry pendingEntry = null;
        //已经存在
        for (CacheEntry entry : queue) {
            if (entry.key.equals(key)) {
                // A key that is idle or loaded returns with no request. Only a key still loading
                // is requested again, and it reuses its queued entry.
                if (entry.state == STATE_IDLE || entry.state == STATE_LOADED) {
                    return;
                }

                pendingEntry = entry;
            }
        }

        if (pendingEntry == null) {
            pendingEntry = new CacheEntry();
        }

        pendingEntry.key = key;
        pendingEntry.state = STATE_LOADING;

        // contains compares by reference, because CacheEntry does not override equals, so this
        // only keeps a reused entry from being added twice.
        if (!queue.contains(pendingEntry)) {
            queue.add(pendingEntry);
        }

        // The oldest entry is dropped. For example, the 16th distinct key evicts the first key and
        // its cached reply.
        if (queue.size() > MAX_CACHE_SIZE) {
            CacheEntry removed = queue.removeFirst();
            cache.remove(removed.key);
        }

        DataPullover puller = new DataPullover(Looper.getMainLooper()); // 使用主线程Looper

        if (AppConfig.DEBUG) {
            Logger.e("bookId:" + bookId + ",ChapterIndex:" + chapterIndex + ",key:" + pendingEntry.key);
        }

        final CacheEntry entry = pendingEntry;

        //请求章节内容
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("ChapterIndex", chapterIndex);
        String url = writer.url(32001);

        DataPullListener chapterListener = new DataPullListener() {
            @Override
            public void onPulled(int protocolCode, Object dataObject, DataPullover.PullResult result) {
                ProtocolData.Response_32001 response_32001 = (ProtocolData.Response_32001) dataObject;
                // A reply for an entry that was already evicted is dropped.
                if (!queue.contains(entry)) {
                    return;
                }
                cache.put(key, response_32001);
                entry.state = STATE_LOADED;
            }

            @Override
            public void onError(int resultCode, int errorCode, DataPullover.PullResult result) {
                // A failed request leaves the entry queued with no reply in the cache.
                entry.state = STATE_IDLE;
            }
        };

        puller.pullData(DataPullover.Protocol.ACT, 32001, url,
                ProtocolData.Response_32001.class, null, null,
                chapterListener, true);
    }

    /**
     * 本地取出章节缓存
     */
    public static ProtocolData.Response_32001 getCachedChapter(String bookId, int chapterIndex) {
        String key = makeKey(bookId, chapterIndex);
        return cache.get(key);
    }

    public static String chapterKey(BookChapterInfo bookChapterInfo) {
        return makeKey(bookChapterInfo.bookId, bookChapterInfo.chapterIndex);
    }

    private static String makeKey(String bookId, int chapterIndex) {
        // Book id and index are joined with a separator. For example, book "100" and chapter 5
        // give "100_5".
        return bookId + "_" + chapterIndex;
    }

    public static void clearCache(Activity context) {
        queue.clear();
        cache.clear();
    }

    public static class CacheEntry {
        public String key;
        //状态 0 未初始化，1，初始化中 2加载完成
        public int state;
    }

}
