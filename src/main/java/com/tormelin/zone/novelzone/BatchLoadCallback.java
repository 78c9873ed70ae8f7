/*
 * Relays ChapterAdvancer events to the chapter screen. Progress and results become messages 4300
 * and 4302 on the activity's refreshHandler, and state changes also post 4304. Completion is
 * pushed to the activity's chapterLoader. Both targets are null-checked each time, so events that
 * arrive while either is absent are dropped. A ready chapter is handed to BatchResultRunnable on
 * the UI thread.
 */
package com.tormelin.zone.novelzone;

import android.text.TextUtils;

import com.tormelin.common.ResultMessage;
import com.tormelin.zone.chapterdownload.ChapterAdvancer;

class BatchLoadCallback extends ChapterAdvancer.Callback {
    final ROChapterActivity activity;

    BatchLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        this.activity.sendReloadMessage();
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback
    public void onResult(ResultMessage msg) {
        super.onResult(msg);
        if (this.activity.refreshHandler != null) {
            this.activity.refreshHandler.sendMessage(this.activity.refreshHandler.obtainMessage(4302, msg));
        }
    }

    @Override // com.tormelin.zone.chapterdownload.ChapterAdvancer.Callback
    public void onChapterReady(ChapterAdvancer task, boolean success, String data) {
        // The page refresh goes through runOnUiThread because it touches the activity's views; the
        // data string is not used.
        this.activity.runOnUiThread(new BatchResultRunnable(this, success, task));
    }

    @Override
    public void onChapterProgress(int progress, String message) {
        if (this.activity.refreshHandler != null) {
            // Removing any pending 4300 first leaves at most one progress message queued, so fast
            // updates collapse into the latest; progress fills both arg1 and arg2.
            this.activity.refreshHandler.removeMessages(4300);
            this.activity.refreshHandler.sendMessage(this.activity.refreshHandler.obtainMessage(4300, progress, progress, message));
        }
    }

    @Override
    public void onCancel(String data) {
        this.activity.sendReloadMessage();
        // Only a cancel with no data string reports the loader done with false.
        if (TextUtils.isEmpty(data) && this.activity.chapterLoader != null) {
            this.activity.chapterLoader.postProgressDone(false);
        }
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
        if (this.activity.refreshHandler != null) {
            this.activity.refreshHandler.removeMessages(4304);
            this.activity.refreshHandler.sendEmptyMessage(4304);
        }
        // Only state 1 marks the loader done with true; any other state just reloads and
        // relayouts.
        if (this.activity.chapterLoader != null && newState == 1) {
            this.activity.chapterLoader.postProgressDone(true);
        }
    }
}
