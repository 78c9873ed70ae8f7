/*
 * Adapts one chapter entry of a Response_31011 chapter list to the player's VideoItem interface,
 * reading id, name, URL, index, size and dimensions straight from the wrapped entry. A resume
 * offset is stored alongside, and unread state combines the entry's new flag with a preference
 * keyed by the book id.
 */
package com.tormelin.video;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.player.data.VideoItem;

class ChapterItem implements VideoItem {
    private ProtocolData.Response_31011_Item item;
    private String bookId;
    /**
     * Resume offset returned by getPosition; VideoPlayPresenter.playSavedChapter fills it from
     * saved history before starting the chapter.
     */
    public long position;

    public ChapterItem(String bookId, ProtocolData.Response_31011_Item item) {
        this.item = item;
        this.bookId = bookId;
    }

    @Override
    public String getId() {
        return String.valueOf(this.item.chapterId);
    }

    @Override
    public String getName() {
        return this.item.chapterName;
    }

    @Override
    public String getUrl() {
        return this.item.url;
    }

    @Override
    public String getSourceUrl() {
        return this.item.url;
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getIndex() {
        return (int) this.item.chapterIndex;
    }

    @Override
    public long getPosition() {
        return this.position;
    }

    @Override
    public int getHeight() {
        return this.item.height;
    }

    @Override
    public int getWidth() {
        return this.item.width;
    }

    public boolean isShowNew() {
        return this.item.hasShowNew;
    }

    /**
     * True only when the entry is flagged new and the chapter id saved under this book's id is a
     * different chapter. Saving this chapter's id through VideoHelper.savePref clears the marker.
     */
    public boolean hasUnread() {
        return this.item.hasShowNew && !VideoHelper.loadPref(this.bookId).equals(this.getId());
    }

    public String getSize() {
        return this.item.size;
    }

    public void setShowNew(boolean showNew) {
        this.item.hasShowNew = showNew;
    }
}
