/*
 * Reads the text source aloud through Android's TextToSpeech. pollReady reposts itself every 100
 * ms until the init listener sets isReady or initFailed. It then queues the whole text as
 * utterances whose ids carry start and end percents. The utterance listener turns those ids into a
 * ProgressTicker, which reports progress and records speakOffset; after pause stops the engine,
 * resume speaks again from speakOffset.
 */
package com.tormelin.bookplayer;

import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.payment.PaymentRunnable;

import java.util.HashMap;

public class TtsPlayer extends TtsPlayerBase {
    ProgressTicker progressTicker;
    TextToSpeech tts;
    boolean isReady = false;
    boolean initFailed = false;
    /**
     * Tick intervals for ProgressTicker; FAST_INTERVAL_MS is used when speechRate exceeds 75.
     */
    private static int SLOW_INTERVAL_MS = 150;
    private static int FAST_INTERVAL_MS = 100;
    /**
     * Appended to the final utterance id; DoneUtteranceTask reports completion only for ids that
     * contain it.
     */
    String lastUtteranceSuffix = "_lastIdKey";
    private PaymentRunnable pollTask;
    private int speechRate;
    private int speakOffset;
    private BaseActivity activity2;

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public TtsPlayer(BaseActivity activity) {
        super(activity);
        this.activity2 = activity;
        // The waiting indicator stays up until pollReady sees init succeed or fail, or until
        // stopSpeaking removes a pending poll.
        this.activity2.showWaiting(0);
        speechRate = BookPlaySettings.getPlaySpeed();
        tts = new TextToSpeech(this.activity2, new TtsInitListener(this));
        tts.setOnUtteranceProgressListener(new TtsUtteranceListener(this));
        setSpeechRate(speechRate);
    }

    @Override
    public void pollReady() {
        // Failure hides the waiting indicator and stops polling without speaking; success clears
        // the poll task, sets status 1 and speaks from the start.
        if (this.initFailed) {
            this.activity2.hideWaiting();
            ApplicationInit.mainHandler.removeCallbacks(pollTask);
        } else if (!isReady) {
            if (pollTask == null)
                pollTask = new PollReadyTask(this);
            ApplicationInit.mainHandler.postDelayed(pollTask, 100);
        } else {
            if (pollTask != null) {
                ApplicationInit.mainHandler.removeCallbacks(pollTask);
                pollTask = null;
            }
            this.activity2.hideWaiting();
            if (tts != null) {
                status = 1;
                speakFrom(0);
            }
        }
    }

    /**
     * Queues the text from cursor onward with QUEUE_ADD, one utterance per range from
     * BaseChapter.findBreakRange. Each id holds the range ends as percents of the trimmed length,
     * so 1000 characters with range 0..120 give "0_12". The loop ends once the next cursor reaches
     * that length or the end percent reaches 99, and that final id gets lastUtteranceSuffix.
     */
    private void speakFrom(int cursor) {
        int[] range;
        HashMap<String, String> params = new HashMap<String, String>();
        boolean reachEnd = false;
        int count = textSource.text.toString().trim().length();
        while (!reachEnd) {
            range = BaseChapter.findBreakRange(cursor, textSource.text, false);
            int start = (int) ((float) range[0] / count * 100);
            int end = (int) ((float) range[1] / count * 100);
            try {
                cursor = range[1] + 1;
                String utteranceId = start + "_" + end;
                reachEnd = !(cursor < count && end < 99);
                if (reachEnd)
                    utteranceId += lastUtteranceSuffix;
                params.put("utteranceId", utteranceId);
                String text = textSource.getText().substring(range[0], range[1]);
                // Blank ranges are spoken as "." so their id is still queued.
                if (TextUtils.isEmpty(text.trim()))
                    text = ".";
                this.tts.speak(text, TextToSpeech.QUEUE_ADD, params);
            } catch (Throwable e) {
                e.printStackTrace();
                cursor = range[1] + 1;
                this.tts.speak(".", TextToSpeech.QUEUE_ADD, params);
            }
        }
    }

    @Override
    public void resume() {
        status = 1;
        speakFrom(speakOffset);
        super.resume();
    }

    @Override
    public void pause() {
        // tts.stop() discards the queued utterances, so resume has to queue the text again from
        // speakOffset.
        status = 0;
        tts.stop();
        if (textSource != null)
            textSource.reset();
        super.pause();
    }

    @Override
    public void prepare() {
        super.prepare();
    }

    @Override
    public int getSpeechRate() {
        return this.speechRate;
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void stopSpeaking() {
        status = 2;
        if (pollTask != null) {
            ApplicationInit.mainHandler.removeCallbacks(pollTask);
            pollTask = null;
            this.activity2.hideWaiting();
        }
        if (tts != null && tts.isSpeaking())
            tts.stop();
        super.stopSpeaking();
    }

    @Override
    public void setSpeechRate(int rate) {
        this.speechRate = rate;
        BookPlaySettings.setPlaySpeed(rate);
        // Stored speeds are scaled by 50: 50 plays at 1.0, 100 at 2.0 and 25 at 0.5; the value is
        // also persisted.
        if (tts != null)
            tts.setSpeechRate((float) rate / (float) 50);
    }

    @Override
    public void onFinish(boolean toNextChapter) {
        super.onFinish(toNextChapter);
        // shutdown releases the engine, so this player cannot speak again afterwards.
        if (tts != null)
            tts.shutdown();
    }

    /**
     * Self-reposting runnable that advances the shown percent by one per tick, from the
     * utterance's start toward its end. It stops when cancelled or when the engine is no longer
     * speaking.
     */
    class ProgressTicker extends PaymentRunnable {
        boolean cancelled;
        int current;
        int limit;

        public ProgressTicker(int startProgress, int endProgress) {
            super();
            this.current = startProgress;
            this.limit = endProgress;
        }

        @Override
        public void run() {
            if (ttsCallback != null && tts.isSpeaking()) {
                int percent;
                percent = this.current + 1;
                this.current = percent;
                // The percent is clamped at limit, so a long utterance holds at its end percent;
                // text of 2000 characters at 30 percent sets speakOffset to 600.
                if (percent >= limit)
                    percent = limit;
                speakOffset = textSource.text.length() * percent / 100;
                ttsCallback.onSpeakProgress(percent, 0, 0);
                if (!this.cancelled)
                    ApplicationInit.mainHandler.postDelayed(this,
                            speechRate > 75 ? FAST_INTERVAL_MS : SLOW_INTERVAL_MS);
            }
        }
    }
}
