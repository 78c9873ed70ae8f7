/*
 * Keeps one process-wide cache of integer values per user, book and chapter index, plus a single
 * stored Response_10111. getInstance creates the instance on first use, and clear empties both the
 * map and the response.
 */
package com.tormelin.zone.chapterdownload;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionInfo;

import java.util.HashMap;

/**
 * 批量购买章节信息缓存
 */
public class PurchaseInfoCache {
    private static PurchaseInfoCache instance;
    private HashMap<String, Integer> cache = new HashMap<String, Integer>();
    private ProtocolData.Response_10111 response = null;

    private PurchaseInfoCache() {
    }

    public void clear() {
        cache.clear();
        response = null;
    }

    public static PurchaseInfoCache getInstance() {
        if (instance == null) {
            synchronized (PurchaseInfoCache.class) {
                if (null == instance) {
                    instance = new PurchaseInfoCache();
                }
            }
        }
        return instance;
    }

    public boolean hasResponse() {
        return null != response;
    }

    public ProtocolData.Response_10111 getResponse() {
        return response;
    }

    public void setResponse(ProtocolData.Response_10111 value) {
        this.response = value;
    }

    private String buildKey(String bookId, int chapterIndex) {
        StringBuilder key = new StringBuilder();
        UserSessionInfo user = UserSession.getCurrentUser();
        // The key starts with the current user id, or local when no user is logged in, so values
        // stored under one user are not seen after switching. Example: user u1, book 88, chapter 5
        // gives u1_88_5.
        key.append(null != user ? user.getUserId() : "local").append("_").append(bookId).append("_").append(chapterIndex);
        return key.toString();
    }

    public boolean isCached(String bookId, int chapterIndex) {
        return cache.get(buildKey(bookId, chapterIndex)) != null;
    }

    public int getCached(String bookId, int chapterIndex) {
        // Call isCached first: a missing key returns null, which throws NullPointerException when
        // unboxed to int.
        return cache.get(buildKey(bookId, chapterIndex));
    }

    public void putCached(String bookId, int chapterIndex, int value) {
        cache.put(buildKey(bookId, chapterIndex), value);
    }
}
