/*
 * Holds a book's chapter array and calls onFinished on the one registered ChapterCallback each
 * time chapters are set. A listener set after setChapters does not hear about that call.
 */
package com.tormelin.zone;

import com.tormelin.zone.novelzone.NovelChapterManager;
import com.tormelin.zone.novelzone.ROBookChapter;

public class NovelChapterHolder {

    private ROBookChapter[] chapters;

    private NovelChapterManager.ChapterCallback listener;

    public void setChapters(ROBookChapter[] chapters) {
        this.chapters = chapters;
        if (listener != null) {
            listener.onFinished();
        }
    }

    public boolean isChaptersEmpty() {
        // Only null counts as empty here; a zero-length array does not.
        return chapters == null;
    }

    public ROBookChapter[] getChapters() {
        return chapters;
    }

    public void setListener(NovelChapterManager.ChapterCallback listener) {
        this.listener = listener;
    }
}
