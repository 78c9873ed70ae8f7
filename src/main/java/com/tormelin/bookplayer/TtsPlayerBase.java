package com.tormelin.bookplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.download.DownloadData;
import com.tormelin.tts.TtsListener;
import com.tormelin.util.Utils;
import com.tormelin.zone.ndaction.NdActionExecutor;

/**
 * Base for the TTS players. It holds the text source and callback, and wraps receiver, package and
 * download calls on the activity.
 */
public class TtsPlayerBase extends BaseBookPlayer {

    protected TextSegmenter textSource;
    protected TtsListener ttsCallback;

    public TtsPlayerBase(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void setTextSegmenter(TextSegmenter segmenter) {
        this.textSource = segmenter;
    }

    @Override
    public TextSegmenter getSegmenter() {
        return this.textSource;
    }

    @Override
    public void setTtsListener(TtsListener listener) {
        this.ttsCallback = listener;
    }

    /**
     * The playback steps of a speech engine; pause(), resume() and stop() of the panel lead here.
     */
    @Override
    public void startPlayback() {
        pollReady();
    }

    public void pausePlayback() {
    }

    public void resumePlayback() {
    }

    public void stopPlayback() {
        stopSpeaking();
    }

    @Override
    public void pause() {
        pausePlayback();
    }

    @Override
    public void resume() {
        resumePlayback();
    }

    @Override
    public void stop() {
        stopPlayback();
    }

    /**
     * Whether the engine is there, and what gets it (install or download) when it is not.
     */
    public boolean isInstalled() {
        return true;
    }

    public void ensureInstalled() {
    }

    /**
     * Mode 0 is local and 1 online, for engines that have both.
     */
    public void setMode(int mode) {
    }

    public int getPlaybackMode() {
        return 0;
    }

    public void setPlaybackSpeed(int speed) {
        setSpeechRate(speed);
    }

    public int getPlaybackSpeed() {
        return getSpeechRate();
    }

    public int getSpeechRate() {
        return BookPlaySettings.getPlaySpeed();
    }

    /**
     * Engines that start asynchronously wait here until they can speak.
     */
    public void pollReady() {
    }

    public void prepare() {
    }

    public void refresh() {
    }

    public void stopSpeaking() {
    }

    public void onFinish(boolean toNextChapter) {
    }

    /**
     * Runs an engine callback on the main thread.
     */
    protected final void postToUi(Runnable task) {
        ApplicationInit.mainHandler.post(task);
    }

    protected final void postTask(Runnable task) {
        postToUi(task);
    }

    /**
     * Returns null when there is no activity or when registration throws. A failure is only
     * logged.
     */
    protected final Intent registerReceiverSafely(BroadcastReceiver receiver, IntentFilter filter) {
        Intent intent = null;
        if (this.activity != null) {
            try {
                // From API 33 a runtime receiver must say whether it is exported; the TTS engine
                // that reports to it may be another app.
                if (Build.VERSION.SDK_INT >= 33) {
                    intent = this.activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    intent = this.activity.registerReceiver(receiver, filter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    /**
     * Does nothing without an activity. Exceptions, such as unregistering a receiver that is not
     * registered, are logged and swallowed.
     */
    protected final void unregisterReceiverSafely(BroadcastReceiver receiver) {
        if (this.activity != null) {
            try {
                this.activity.unregisterReceiver(receiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected final boolean isAppInstalled(String packageName) {
        // Checks whether the given package is installed, using the activity as the context.
        return Utils.isPackageInstalled(this.activity, packageName);
    }

    protected final void startDownloadAction(boolean autoRequest, DownloadData data) {
        NdActionExecutor.executeDownloadNdAction(this.activity, autoRequest, data);
    }

    public interface Listener {
        public void onFinished();
        public void onProgress(int progress);
    }
}
