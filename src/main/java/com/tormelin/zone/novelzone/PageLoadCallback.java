/*
 * Relays ChapterAdvancer events to the chapter screen. Progress is posted to refreshHandler as
 * message 4300, while start, cancel and state changes request a reload. A ready chapter always
 * reloads the current chapter directly, results reach only the base callback, and every state
 * change marks the loader done with true.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;

class PageLoadCallback extends ChapterAdvancer.Callback {
    final ROChapterActivity activity;

    PageLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.sendReloadMessage();
    }

    @Override
    public void onChapterProgress(int progress, String message) {
        if (this.activity.refreshHandler != null) {
            // Dropping any queued 4300 keeps only the latest progress message pending.
            this.activity.refreshHandler.removeMessages(4300);
            this.activity.refreshHandler.sendMessage(this.activity.refreshHandler.obtainMessage(4300, progress, progress, message));
        }
    }

    @Override
    public void onCancel(String data) {
        this.activity.sendReloadMessage();
        // A cancel with a non-empty data string only reloads, without marking the loader done.
        if (TextUtils.isEmpty(data) && this.activity.chapterLoader != null) {
            this.activity.chapterLoader.postProgressDone(false);
        }
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback
    public void onResult(ResultMessage msg) {
        super.onResult(msg);
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback
    public void onChapterReady(ChapterAdvancer task, boolean success, String data) {
        // Success, task and data are ignored; each ready event reloads the current chapter with
        // autoScroll on.
        this.activity.autoScroll = true;
        this.activity.reloadCurrentChapter();
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback
    public void onFinished(int progress) {
        super.onFinished(progress);
        if (this.activity.chapterLoader != null) {
            this.activity.chapterLoader.postProgress(progress);
        }
    }

    @Override
    public void onStateChanged(int newState) {
        this.activity.sendReloadMessage();
        if (this.activity.chapterLoader != null) {
            this.activity.chapterLoader.postProgressDone(true);
        }
    }
}
