/*
 * Stand-in for the external TTS engine app, which no registry serves: its bound service, speaking
 * through Android's TextToSpeech. A task is spoken whole; its start and end are broadcast on the
 * task's action with the "type" extra b_2.a and b_2.b, and a failure as the action b_2.f.
 */
package com.snda.tts.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class TtsService extends Service {
    private static final long ACTIVATE_TIMEOUT_SECONDS = 10;

    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile int initStatus = TextToSpeech.ERROR;
    private TextToSpeech speech;
    /** The action of the task spoken last; each utterance id is the action that it reports on. */
    private volatile String currentAction;

    private final a_2.a_3 engine = new a_2.a_3() {
        @Override
        public void a() throws RemoteException {
            try {
                ready.await(ACTIVATE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (initStatus != TextToSpeech.SUCCESS) {
                throw new RemoteException("text to speech is not available");
            }
        }

        @Override
        public int a(TtsTask task) {
            if (ready.getCount() > 0) {
                return -1;
            }
            if (initStatus != TextToSpeech.SUCCESS || task == null || task.a == null) {
                return -2;
            }
            currentAction = task.b;
            int result = speech.speak(task.a, TextToSpeech.QUEUE_FLUSH, null, task.b);
            return result == TextToSpeech.SUCCESS ? 0 : -2;
        }

        @Override
        public void b(String action) {
            if (speech != null && action != null && action.equals(currentAction)) {
                currentAction = null;
                speech.stop();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        speech = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                initStatus = status;
                ready.countDown();
            }
        });
        speech.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                report(utteranceId, b_2.a);
            }

            @Override
            public void onDone(String utteranceId) {
                report(utteranceId, b_2.b);
            }

            @Override
            public void onError(String utteranceId) {
                sendBroadcast(new Intent(b_2.f));
            }
        });
    }

    private void report(String action, String type) {
        // A task stopped since, or replaced by a newer one, reports nothing.
        if (action != null && action.equals(currentAction)) {
            sendBroadcast(new Intent(action).putExtra("type", type));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return engine;
    }

    @Override
    public void onDestroy() {
        if (speech != null) {
            speech.shutdown();
        }
        super.onDestroy();
    }
}
