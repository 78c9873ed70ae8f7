/*
 * Decides whether a chapter-end ad fits on the current page. If it does, it reserves the space on
 * the page state and asks the manager to attach the ad.
 */
package com.tormelin.bookread.text.textpanel;

import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.setting.ReadSettings;

class ChapterAdLoader implements Runnable {
    final ReadAdManager panel;
    final PageBitmap pageState;
    final BookChapterInfo chapter;

    ChapterAdLoader(ReadAdManager panel, PageBitmap pageState, BookChapterInfo chapter) {
        this.panel = panel;
        this.pageState = pageState;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        boolean adFull = false;
        // Outside read mode 1, or when the page already holds an ad, nothing new is reserved. A
        // page that is already loaded is still attached, with adFull false.
        if (ReadSettings.getInstance().getReadMode() != 1 || (pageState != null && pageState.loaded)) {
            adFull = false;
        } else if (!ReadAdManager.getInstance().hasChapterEndAd(chapter)) {
            return;
        } else if (pageState == null) {
            adFull = false;
        } else {
            float top = pageState.getPageTop();
            float bottom = pageState.getPageBottom();
            // Example: top 100, bottom 400 and ad height 250 give 350, which fits, so adTopLimit
            // becomes 350. Height 320 gives 420, so the method returns without attaching.
            if (panel.getAdHeight() + top > bottom) {
                return;
            }
            pageState.loaded = true;
            pageState.adTop = top;
            pageState.adBottom = top;
            pageState.adTopLimit = top + panel.getAdHeight();
            adFull = true;
        }
        if (pageState != null && pageState.loaded)
            panel.attachAdToPage(chapter, pageState, adFull);
    }
}
