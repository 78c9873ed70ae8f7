/*
 * A background thread that waits 500 ms, then walks the chapters after startIndex and asks the
 * ChapterChargeHandler to load each one the reader may open. The number of chapters it tries comes
 * from BookStoreRules. A target inside the owner's cached page is looked up there; a target past
 * that page's last index makes it fetch the next catalog page and renumber it. It checks its stop
 * flag before each chapter.
 */
package com.tormelin.zone.novelzone;

import android.app.Activity;
import android.util.Log;

import com.tormelin.changdulib.Logger;
import com.tormelin.common.data.IDrawablePullover;
import com.tormelin.lib.netreader.ChapterChargeHandler;
import com.tormelin.zone.BookStoreRules;

class PreloadTask extends NovelChapterManager.StoppableThread {
    final NovelChapterManager owner;
    final int startIndex;
    final ChapterChargeHandler loader;
    final Activity activity;
    final boolean forceReload;
    final IDrawablePullover drawPullover;

    PreloadTask(NovelChapterManager owner, int startIndex, ChapterChargeHandler loader,
            Activity activity, boolean forceReload, IDrawablePullover drawPullover) {
        // StoppableThread is an inner class of NovelChapterManager, so its constructor needs an
        // enclosing instance, supplied here as owner.
        owner.super();
        this.owner = owner;
        this.startIndex = startIndex;
        this.loader = loader;
        this.activity = activity;
        this.forceReload = forceReload;
        this.drawPullover = drawPullover;
    }

    @Override
    public void run() {
        try {
            // An interrupt is only logged; the preload still runs.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Logger.print(e);
        }
        ROBookChapter tmp;
        if (this.owner.chapterCache.isChaptersEmpty()) {
            Log.e("ROChapterDownloadUtil","downloadNextChapterInBackgound RObc null");
            return;
        }
        int i;
        int targetChapter;
        int preCidx = this.startIndex;
        ROBookChapter[] chapters = this.owner.chapterCache.getChapters();
        String bookId = this.owner.bookId;
        String bookName = this.owner.bookName;
        // The fetched next page is numbered starting from this cached page length.
        int lastChapterIdx = chapters.length;
        int pageIndex = this.owner.pageIndex + 1;
        
        // Number of chapters to try after startIndex.
        int nextCount = BookStoreRules.resolveTypeCode(false);
        
        // The stop flag is read once per chapter, so a load already running when the task is
        // flagged still completes.
        for (i = 0; i < nextCount && !isStopped(); i++) {
            targetChapter = preCidx + i + 1;
            if (targetChapter > chapters[(chapters.length-1)].getChapterIndex()) {
                tmp = null;
                ROBookChapter[] tmpROBC;
				try {
					tmpROBC = owner.chapterSource.loadChapters(bookId, bookName,
                            owner.siteId, pageIndex, 100);
				} catch (Exception e) {
					Logger.e(e);
					// A failed page fetch ends the whole preload.
					break;
				}
				if (tmpROBC != null) {
                    int ii = 0;
                    while (ii <= tmpROBC.length - 1) {
                        tmpROBC[ii].setBookId(bookId);
                        tmpROBC[ii]
                                .setBookName(bookName);
                        tmpROBC[ii].setPageIndex(pageIndex);
                        tmpROBC[ii].setChapterIndex(lastChapterIdx + ii);
                        ii++;
                    }
                    int count = tmpROBC.length;
                    for (int j = 0; j < count; j++) {
                        ROBookChapter temp = tmpROBC[j];
                        if (temp.getChapterIndex() == targetChapter) {
                            tmp = temp;
                            break;
                        }
                    }
                } else {
                    // A null page also ends the preload, not just this chapter.
                    return;
                }
                // A chapter is loaded when it is free, when isChapterAccessible passes, or when
                // BookStoreRules.isRestricted accepts this loop position; otherwise it is skipped
                // and the loop goes on.
                if (tmp != null
                        && (!tmp.isCharge() || this.owner.isChapterAccessible(tmp) || BookStoreRules.isRestricted(i))) {
                    this.loader.loadChapterByIndex(this.activity,owner.chapterSource, tmpROBC, targetChapter,
                            this.forceReload, this.drawPullover);
                }
            } else {
                tmp = null;
                // A target missing from the cached page is skipped without ending the loop.
                for (ROBookChapter temp : chapters) {
                    if (temp.getChapterIndex() == targetChapter) {
                        tmp = temp;
                        break;
                    }
                }
                if (tmp != null
                        && (!tmp.isCharge() || this.owner.isChapterAccessible(tmp) || BookStoreRules.isRestricted(i))) {
                    this.loader.loadChapterByIndex(this.activity, owner.chapterSource, chapters, targetChapter, this.forceReload,
                            this.drawPullover);
                }
            }
        }
    }
}
