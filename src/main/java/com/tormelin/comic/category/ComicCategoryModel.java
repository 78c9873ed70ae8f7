/*
 * Holds the chapter-category screen's state for the presenter: the last chapter-list response,
 * book id, directory, title and selected chapter. It also keeps the list position from which the
 * current page number is derived. It tracks whether the next request should carry the chapter id,
 * and remembers the chapter chosen for purchase so it can be opened after the purchase screen
 * returns.
 */
package com.tormelin.comic.category;

import android.text.TextUtils;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.ComicUtil;

import java.util.ArrayList;

public class ComicCategoryModel implements ComicCategoryContract.Model {
    private ProtocolData.Response_117 response;
    /**
     * Entries per page; used both to compute getPage and as the page size sent on requests.
     */
    private int pageSize = 100;
    private long bookId;
    private int position;
    /**
     * getPage treats this position as the first entry of page 1.
     */
    private int firstIndex = 1;
    private String directory;
    private String chapterId;
    private String title;
    private boolean includeChapterId = true;

    private ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo;

    @Override
    public void setResponse(ProtocolData.Response_117 response) {
        this.response = response;
    }

    @Override
    public ProtocolData.Response_117 getResponse() {
        return response;
    }

    @Override
    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    @Override
    public long getBookId() {
        return bookId;
    }

    @Override
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public int getPage() {
        // Integer division maps positions to 1-based pages. With pageSize 100, positions 1 and 100
        // give page 1 and 101 gives page 2; position 0 gives (0-1)/100 = 0 in Java, so page 1 as
        // well.
        return (position - firstIndex) / pageSize + 1;
    }

    @Override
    public int getPageSize() {
        return pageSize;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public void setDirectory(String directory) {
        this.directory = directory;
    }

    @Override
    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
        // An empty or null id falls back to the normalized book id, so bookId must be set before
        // this call, as initParams does.
        if (TextUtils.isEmpty(this.chapterId)) {
            this.chapterId = ComicUtil.normalizeId("" + bookId);
        }
    }

    @Override
    public String getChapterId() {
        return chapterId;
    }

    @Override
    public boolean isIncludeChapterId() {
        return includeChapterId;
    }

    @Override
    public void setIncludeChapterId(boolean includeChapterId) {
        this.includeChapterId = includeChapterId;
    }

    @Override
    public ArrayList<ProtocolData.MulityWMLInfo> getMulityWMLInfoList() {
        // Requires a response to have been set first; until then response is null.
        return response.PandaMulityWMLInfoList;
    }

    @Override
    public void setChapterInfo(ProtocolData.Response_117_PandaChapterInfoForBinary chapterInfo) {
        this.chapterInfo = chapterInfo;
    }

    @Override
    public ProtocolData.Response_117_PandaChapterInfoForBinary getChapterInfo() {
        return chapterInfo;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
