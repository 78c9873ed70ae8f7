/*
 * Adapts a ProtocolData.Response_31010 to VideoDataSource. Book name, introduction, cover URL and
 * share link are read straight from the response on every call, and the book id is its bookId
 * converted to a String. The chapter list is held apart from the response and is supplied only
 * through setChapters.
 */
package com.tormelin.video;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.player.model.VideoDataSource;
import com.tormelin.player.model.VideoItem;

import java.util.List;

public class VideoDataModel implements VideoDataSource {
    private ProtocolData.Response_31010 response;
    private List<ChapterItem> chapters;


    public void setChapters(List<ChapterItem> chapters) {
        this.chapters = chapters;
    }

    /**
     * The response must not be null, since every response-backed getter dereferences it.
     */
    public VideoDataModel(ProtocolData.Response_31010 response) {
        this.response = response;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public String getBookName() {
        return response.bookName;
    }

    @Override
    public String getBookId() {
        return String.valueOf(response.bookId);
    }

    public String getIntroduce() {
        return response.intorduce;
    }

    public String getCoverUrl() {
        return response.CoverUrl;
    }

    @Override
    public VideoItem getChapter(int i) {
        return findChapter(i);
    }

    public ChapterItem findChapter(int i) {
        return null;
    }

    @Override
    public String getExtraInfo() {
        return null;
    }

    @Override
    public String getShareLink() {
        return response.shareLinke;
    }

    @Override
    public List<ChapterItem> getChapters() {
        // Returns null until setChapters has been called.
        return chapters;
    }



    public ProtocolData.Response_31010 getResponse() {
        return response;
    }

}
