/*
 * Background loader that fetches the next online chapter for TextViewerActivity and routes the
 * outcome to the activity's handlers. run first checks whether currentOnlineIndex has passed the
 * downloader's chapter count. If it has, run steps the index back by one and posts message 5;
 * otherwise it calls loadOnline. loadOnline fetches silently, switches on the charge message, and
 * posts a buy dialog, a message or a toast trigger depending on the outcome. When it finishes,
 * loadOnline clears isLoading.
 */
package com.tormelin.bookread.text;

import com.tormelin.lib.netreader.NovelChargeInfo;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.style.ZoneConfig;

class ChapterFetchThread extends Thread {
    final TextViewerActivity activity;
    ChapterFetchThread(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The past-end check applies only when a downloader exists with a nonzero chapter count; a
        // count of 0 falls through to a normal fetch. Example: with 30 chapters and
        // currentOnlineIndex 31, the index goes back to 30 and the page is cleared.
        if (this.activity.roDownloader != null
                && this.activity.roDownloader.getChapterCount() != 0
                && this.activity.currentOnlineIndex > this.activity.roDownloader
                .getChapterCount()) {
            this.activity.currentOnlineIndex--;
            this.activity.textDraw.clearPage();
            this.activity.uiHandler.sendEmptyMessage(5);
            // Rolling stops only on the last page; message 5 was already posted whatever the page.
            if (this.activity.textDraw.isLastPage()) {
                this.activity.stopRolling();
            }
        } else {
            try {
                // An exception from the fetch is printed and the thread ends.
                loadOnline(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When jumpToNext is true, the fetch gets an OnlineHanderObject marked jump-to-next as its
     * extra argument; otherwise it gets null. All other arguments are the same.
     */
    private void loadOnline(boolean jumpToNext) {
        NovelChargeInfo info = null;

        if (jumpToNext) {
            OnlineHanderObject extra = new OnlineHanderObject();
            extra.setJumpToNext();
            info = activity.fetchChapterSilently(0, true, true, false, true, false, extra);
        } else {
            info = activity.fetchChapterSilently(0, true, true, false, true, false, null);
        }
        if (info != null && info != null) {
            // 通过返回错误信息进行不同的操作
            switch (info.getChargeMsg()) {
                // Case 1: under the shared gate, a config pull starts whose ChargeResponseListener
                // shows the chapter buy dialog when the reply arrives. The index is stepped back
                // in any case. On the last page, rolling stops, chapterChanging is set and
                // toolControlHandler gets message 1.
                case 1:
                    // Every branch uses the same gate: auto-buy state 0 and page progress of at
                    // least 0.9F. Example: at progress 0.85 nothing is posted and only the index
                    // step-back happens.
                    if (ReadSettings.getInstance().getAutoBuyState() == 0 && this.activity.textDraw.getProgress() >= 0.9F) {
                        ZoneConfig.loadConfigDefault(this.activity.dataPullover, false, new ChargeResponseListener(this, info));
                    }

                    this.activity.currentOnlineIndex--;
                    if (this.activity.textDraw.isLastPage()) {
                        this.activity.stopRolling();
                        this.activity.chapterChanging = true;
                        this.activity.toolControlHandler.sendEmptyMessage(1);
                    }
                    break;
                // Cases 2, 3, 4 and 15 share one path. The index steps back, and message 2
                // carrying the charge info is posted under the gate. On the last page, rolling
                // stops and toolControlHandler gets message 1.
                case 2:
                case 3:
                case 4:
                case 15:
                    this.activity.currentOnlineIndex--;
                    if (ReadSettings.getInstance().getAutoBuyState() == 0 && this.activity.textDraw.getProgress() >= 0.9F) {
                        this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(2, info));
                    }

                    if (this.activity.textDraw.isLastPage()) {
                        this.activity.stopRolling();
                        this.activity.toolControlHandler.sendEmptyMessage(1);
                    }
                    break;
                // Case 14 posts message 6 under the gate and also posts it on the last page after
                // stopping rolling; the two conditions are checked independently.
                case 14:
                    if (ReadSettings.getInstance().getAutoBuyState() == 0 && this.activity.textDraw.getProgress() >= 0.9F) {
                        this.activity.uiHandler.sendEmptyMessage(6);
                    }

                    this.activity.currentOnlineIndex--;

                    if (this.activity.textDraw.isLastPage()) {
                        this.activity.stopRolling();
                        this.activity.uiHandler.sendEmptyMessage(6);
                    }
                    break;
                // Case 6 does not step the index back and records the chapter URL as primevalUrl.
                // A pay-for value of 0 or less posts message 9 with the chapter file path; a
                // higher value posts message 10 carrying the charge info instead of a path.
                case 6:
                    this.activity.primevalUrl = info.getChapterURL();
                    if (info.getChapterPayFor() <= 0) {
                        OnlineHanderObject extra = new OnlineHanderObject();
                        extra.setJumpToNext();
                        extra.setPath(info.getChapterFilePath());
                        activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(9, extra));
                    } else {
                        OnlineHanderObject objectBuy = new OnlineHanderObject();
                        objectBuy.setJumpToNext();
                        objectBuy.setNovelChargeInfo(info);
                        this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(10, objectBuy));
                    }
                    break;
                // Any other charge message stops rolling on the last page, steps the index back,
                // and posts message 3 under the gate.
                default:
                    if (this.activity.textDraw.isLastPage()) {
                        this.activity.stopRolling();
                    }

                    this.activity.currentOnlineIndex --;
                    if (ReadSettings.getInstance().getAutoBuyState() == 0 && this.activity.textDraw.getProgress() >= 0.9F) {
                        this.activity.uiHandler.sendEmptyMessage(3);
                    }
            }
        } else {
            // A null result behaves like an unknown code, but it also sends message 1 to
            // toolControlHandler on the last page, and it posts message 5 instead of 3.
            if (this.activity.textDraw.isLastPage()) {
                this.activity.stopRolling();
                this.activity.toolControlHandler.sendEmptyMessage(1);
            }

            this.activity.currentOnlineIndex--;
            if (ReadSettings.getInstance().getAutoBuyState() == 0 && this.activity.textDraw.getProgress() >= 0.9F) {
                this.activity.uiHandler.sendEmptyMessage(5);
            }
        }

        // compareAndSet clears the flag only if it is still true, so a flag already cleared
        // elsewhere stays as it is.
        if (this.activity.isLoading != null) {
            this.activity.isLoading.compareAndSet(true, false);
        }
    }

}
