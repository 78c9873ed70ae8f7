/*
 * Holds the player screen's state for the presenter: book data, chapter list, current chapter and
 * the source stat string. Chapters may arrive before or after the book data, so each setter copies
 * the list across. setChapters pushes into existing book data, setBookData pulls in a list set
 * earlier, and getChapters prefers the book data's list. Position and paging are not stored, and
 * the page getters return zero.
 */
package com.tormelin.video;

import android.text.TextUtils;

import com.tormelin.changdulib.Logger;
import com.tormelin.mvp.AbstractModel;
import com.tormelin.util.BookChapterRequest;

import java.util.List;

class PlayListModel extends AbstractModel implements VideoContract.VideoDataView {
    private VideoDataModel playerInfo;
    private List<ChapterItem> chapters;
    private ChapterItem playingItem;
    private int currentIndex;
    private String sourceStat;

    @Override
    public void setTitle(String stat) {
        this.sourceStat = stat;
    }

    @Override
    public String getTitle() {
        // An empty or null stat falls back to BookChapterRequest.BOOK_TYPE_DEFAULT, the same
        // default the presenter puts into its requests.
        return TextUtils.isEmpty(this.sourceStat) ? BookChapterRequest.BOOK_TYPE_DEFAULT : this.sourceStat;
    }

    @Override
    public void setBookData(VideoDataModel data) {
        this.playerInfo = data;
        if (this.chapters != null) {
            data.setChapters(this.chapters);
        }

    }

    @Override
    public VideoDataModel getBookData() {
        return this.playerInfo;
    }

    @Override
    public List<ChapterItem> getChapters() {
        return this.playerInfo != null ? this.playerInfo.getChapters() : this.chapters;
    }

    @Override
    public ChapterItem getCurrentChapter() {
        return this.playingItem;
    }

    @Override
    public void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    @Override
    public void setCurrentChapter(ChapterItem item) {
        Logger.e("======================setPlayingItem");
        this.playingItem = item;
    }

    @Override
    public void setCurrentPosition(long position) {
    }

    @Override
    public void setChapters(List<ChapterItem> list) {
        this.chapters = list;
        if (this.playerInfo != null) {
            this.playerInfo.setChapters(list);
        }

    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public int getTotalPages() {
        return 0;
    }
}
