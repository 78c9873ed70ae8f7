/*
 * Drives an external TTS service app through a bound service, one text segment at a time.
 * startPlayback registers the status receiver and binds the service if none is connected yet. With
 * a service it cuts the segment around readOffset using BaseChapter.findBreakRange and dispatches
 * it as a TtsTask. When the service broadcasts that a segment finished, SndaStatusReceiver moves
 * readOffset past segmentEnd and calls startPlayback again; this repeats until the text runs out.
 * SndaHandler turns messages 98, 99 and 1 into start, init failure and progress refresh. status is
 * 0 when stopped, 1 when playing and 2 when paused.
 */
package com.tormelin.bookplayer;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.bookread.text.readfile.BaseChapter;
import com.tormelin.download.DownloadData;
import com.tormelin.plugin.PluginManager;
import com.tormelin.util.Utils;
import com.snda.tts.service.TtsTask;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;

public class SndaBookPlayer extends TtsPlayerBase {

    /**
     * Set on every task and added to the receiver's filter; the receiver treats intents with this
     * action as status reports for this player's tasks.
     */
    static final String actionFilter = AppConfig.PACKAGE_NAME;
    com.snda.tts.service.a_2 ttsService = null;
    private TtsTask ttsTask = null;
    /**
     * readOffset is where the next segment is looked up; while speaking it holds the current
     * segment's midpoint, which updateProgress uses. segmentEnd is one past the spoken segment's
     * last index.
     */
    int readOffset = 0, segmentEnd = 0;
    private boolean receiverRegistered = false;
    private boolean released = false;
    /**
     * Set when a bind is requested, so release unbinds even if no connection ever arrived.
     */
    private boolean bindRequested = false;

    ServiceConnection serviceConnection = new SndaServiceConnection(this);
    /**
     * These codes match the messages SndaHandler handles: 99 resets and unbinds, 98 starts
     * speaking.
     */
    private static final int MSG_INIT_ERROR = 99;
    private static final int MSG_START_SPEAK = 98;
    private BroadcastReceiver statusReceiver = new SndaStatusReceiver(this);

    Handler uiHandler = new SndaHandler(this);

    public static final String ttsPackage = "com.snda.tts.service";
    private static final String ttsServiceClass = "com.snda.tts.service.TtsService";

    public SndaBookPlayer(BaseActivity activity) {
        super(activity);
        this.readOffset = 0;
    }

    /**
     * Reports readOffset as a percentage of the text; for example, 250 of 1000 characters gives
     * 25. Empty text reports 1.
     */
    final void updateProgress() {
        if (this.textSource != null && this.textSource.getText() != null) {
            if (this.textSource.getText().length() == 0) {
                if (this.ttsCallback != null) {
                    this.ttsCallback.onSpeakProgress(1, 0, 0);
                }
            } else if (this.ttsCallback != null) {
                this.ttsCallback.onSpeakProgress(this.readOffset * 100 / this.textSource.getText().length(), 0, 0);
            }
        }
    }

    @Override
    public void startPlayback() {
        String content;
        // Registration happens on each start because pausePlayback unregisters the receiver.
        if (!this.receiverRegistered) {
            IntentFilter filter = new IntentFilter(actionFilter);
            filter.addAction(com.snda.tts.service.b_2.e);
            filter.addAction(com.snda.tts.service.b_2.f);
            this.registerReceiverSafely(this.statusReceiver, filter);
            this.receiverRegistered = true;
        }
        // Without a service this call only binds; the connection later starts speech through
        // message 98.
        if (this.ttsService != null) {
            this.status = 1;
            if (this.ttsTask == null) {
                this.ttsTask = new TtsTask();
                this.ttsTask.b = actionFilter;
            }
            if (this.textSource != null && this.textSource.hasSegments()) {
                content = this.textSource.getText();
                int[] seg = null;
                int i = 0;
                // i counts lookups; it is set to 2 to leave the loop once a non-empty range is
                // found.
                while (true) {
                    if (i >= 2) {
                        // Example: range [100,199] gives segmentEnd 200, readOffset 150 and the
                        // text at indices 100 to 199.
                        this.segmentEnd = seg[1] + 1;

                        if (seg[0] != -1 && seg[1] != -1 && seg[0] < seg[1] + 1 && seg[1] + 1 <= content.length()) {
                            this.readOffset = (seg[0] + seg[1] + 1) / 2;
                            if (seg[1] + 1 == content.length()) {
                                this.ttsTask.a = content.substring(seg[0]);
                            } else {
                                this.ttsTask.a = content.substring(seg[0], seg[1] + 1);
                            }
                        } else {
                            // An invalid range falls back to the whole text, with segmentEnd at
                            // the last index, so the next finish broadcast completes the chapter.
                            this.segmentEnd = content.length() - 1;
                            this.readOffset = this.segmentEnd / 2;
                            this.ttsTask.a = content;
                        }
                        TtsTask ttsTask = this.ttsTask;
                        // Line breaks become spaces before the text goes to the engine.
                        ttsTask.a = ttsTask.a.replaceAll("\r|\n", " ");
                        break;
                    } else if (this.readOffset >= content.length()) {
                        // Past the end of the text the offsets reset and completion is reported
                        // without dispatching anything.
                        this.readOffset = 0;
                        this.segmentEnd = 0;
                        if (this.ttsCallback != null) {
                            this.ttsCallback.onSpeakCompleted();
                        }
                        return;
                    } else {
                        seg = BaseChapter.findBreakRange(this.readOffset, new StringBuffer(content), true);
                        boolean reachEnd = TextUtils.isEmpty(content.substring(this.readOffset).replaceAll("\r|\n", ""));
                        // Speech is also finished when readOffset lies beyond the range and only
                        // line breaks remain after it.
                        if (this.readOffset > seg[1] && reachEnd) {
                            this.readOffset = 0;
                            this.segmentEnd = 0;
                            if (this.ttsCallback != null) {
                                this.ttsCallback.onSpeakCompleted();
                            }
                            return;
                        }
                        if (seg[1] > seg[0]) {
                            i = 2;
                        } else {
                            // An empty range moves readOffset one past its start for a second
                            // lookup; after that second lookup the range is used whatever it
                            // holds.
                            this.segmentEnd = seg[0] + 1;
                            this.readOffset = this.segmentEnd;
                            i++;
                        }
                    }
                }
            } else {
                // With no segments a single space is sent, so the engine still receives a task.
                this.ttsTask.a = " ";
                Log.e("SndaBookPlayer", "beginPlay content null");
            }
            this.dispatchTask(this.ttsTask);
        } else {
            // the engine is its own app: a service intent names its package (an implicit one is refused)
            this.bindService(new Intent("com.snda.tts.service.TtsService").setPackage("com.snda.tts.service"), this.serviceConnection, 1);
            this.bindRequested = true;
        }
    }

    /**
     * A non-negative result starts progress updates. A result of -1 is retried once after sleeping
     * a second on the calling thread. Any other negative result, or a failed retry, is reported as
     * an unknown error, which surfaces as onSpeakCompleted.
     */
    private void dispatchTask(TtsTask ttsTask) {
        try {
            if (this.ttsService == null) {
                return;
            }
            int result = this.ttsService.a(ttsTask);
            if (result >= 0) {
                this.scheduleProgressUpdate();
            } else if (result == -1) {
                Log.e("SndaBookPlayer", "dispatchTtsTask false:" + result + System.currentTimeMillis());
                try {
                    Thread.sleep(1000);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                int retryResult = this.ttsService.a(ttsTask);
                Log.e("SndaBookPlayer", "dispatchTtsTask respeak:" + retryResult + System.currentTimeMillis());
                if (retryResult >= 0) {
                    this.scheduleProgressUpdate();
                } else {
                    this.reportUnknownError();
                }
            } else {
                Log.e("SndaBookPlayer", "dispatchTtsTask:" + result + System.currentTimeMillis());
                this.reportUnknownError();
            }
        } catch (RemoteException ex) {
            this.reportUnknownError();
            ex.printStackTrace();
        }
    }

    @Override
    public void stopPlayback() {
        this.pausePlayback();
        // Resetting the offsets makes the next start begin at the start of the text.
        this.status = 0;
        this.readOffset = 0;
        this.segmentEnd = 0;
        if (this.textSource != null) {
            this.textSource.reset();
        }
    }

    /**
     * Runs at most once. The receiver is unregistered here whenever it is registered.
     */
    @Override
    public void release(boolean keepActivity) {
        if (this.released) return;
        if (this.ttsService != null) {
            try {
                // This is the same service call pausePlayback makes, issued before unbinding.
                this.ttsService.b(actionFilter);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
        if (this.ttsService != null || this.bindRequested) {
            this.unbindService(this.serviceConnection);
            this.bindRequested = false;
            Log.e("SndaBookPlayer", "unbindService:" + System.currentTimeMillis());
        }
        if (this.receiverRegistered) {
            this.unregisterReceiverSafely(this.statusReceiver);
            Log.e("SndaBookPlayer", "unregisterReceiver:" + System.currentTimeMillis());
            this.receiverRegistered = false;
        }
        this.released = true;
        // A true argument also calls releaseActivity.
        if (keepActivity) {
            this.releaseActivity();
        }
    }

    @Override
    public void pausePlayback() {
        // Only a playing player (status 1) becomes paused (2) and calls the service. The receiver
        // is removed in any state, so no finish broadcast advances the text until startPlayback
        // registers it again.
        if (this.status == 1) {
            this.status = 2;
            if (this.ttsService != null) {
                try {
                    this.ttsService.b(actionFilter);
                } catch (RemoteException ex) {
                    this.reportUnknownError();
                    ex.printStackTrace();
                }
            }
        }
        if (this.receiverRegistered) {
            this.unregisterReceiverSafely(this.statusReceiver);
            this.receiverRegistered = false;
        }
    }

    @Override
    public void resumePlayback() {
        this.status = 1;
        // Dispatches a fresh task from readOffset instead of asking the service to continue the
        // old one.
        this.startPlayback();
    }

    /**
     * Gives one progress report now and one more 500 ms later through message 1, which SndaHandler
     * turns into updateProgress.
     */
    private void scheduleProgressUpdate() {
        this.updateProgress();
        if (this.uiHandler != null) {
            this.uiHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Errors surface as the end of speech; with no callback nothing is logged or reported.
     */
    final void reportUnknownError() {
        if (this.ttsCallback != null) {
            Log.e("SndaBookPlayer", "Snda Tts Unknown Error!");
            this.ttsCallback.onSpeakCompleted();
        }
    }

    /**
     * Runs the activation on a SndaBindThread, which hides the waiting indicator when it finishes.
     */
    protected void onBinderConnected(IBinder service) {
        this.showWaiting(true, 0);
        new SndaBindThread(this, service).start();
    }

    @Override
    public boolean isInstalled() {
        return this.isAppInstalled(ttsPackage);
    }

    @Override
    public void ensureInstalled() {
        // Clearing the activation flag makes the next connection run the activation again.
        BookPlaySettings.setSndaPlayActivated(false);
        // Install state 1 is handed to the plugin manager. Otherwise a non-empty local APK is
        // installed, or else a type-15 download starts from the online-config URL. With no URL
        // nothing happens.
        if (PluginManager.getInstallState(3, ttsPackage) == 1) {
            PluginManager.handleInstallRequest(3, null);
        } else {
            String downloadUrl = OnlineConfigAgent.getInstance().getConfigParams(this.activity, "tingting");
            String apkPath = BookPlaySettings.getSndttApkPath();
            File apk = new File(apkPath);
            if (apk.exists() && apk.isFile() && apk.length() > 0) {
                Utils.installApk(ApplicationInit.appContext, apkPath);
            } else if (!TextUtils.isEmpty(downloadUrl)) {
                String title = ApplicationInit.appContext.getString(R.string.sndtt_ttzx);
                DownloadData downdata = new DownloadData();
                downdata.setVoiceName(downloadUrl);
                downdata.setName(title);
                downdata.setType(15);
                this.startDownloadAction(true, downdata);
            }
        }
    }

}
