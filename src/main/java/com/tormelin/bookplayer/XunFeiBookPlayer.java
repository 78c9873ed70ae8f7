/*
 * Plays text through a TtsEngine taken from TtsEngineFactory, in local (mode 0) or online (mode 1)
 * form. The engine initialises asynchronously: XunFeiInitListener sets engineReady and calls
 * speakNow, and speakNow does nothing before that. speakNow picks the voice for the mode, then
 * applies the stored speed and speaks the whole current text. A failed start re-initialises the
 * engine up to twice; the second retry switches online mode to local. The class also builds role
 * lists for a picker and, when the engine is missing, offers a stored install file or starts a
 * download.
 */
package com.tormelin.bookplayer;

import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.tormelin.ApplicationInit;
import com.tormelin.BaseActivity;
import com.tormelin.R;
import com.tormelin.changdulib.Config;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadData;
import com.tormelin.download.DownloadManager;
import com.tormelin.tts.TtsEngine;
import com.tormelin.tts.TtsEngineFactory;
import com.tormelin.tts.TtsListener;
import com.tormelin.widget.dialog.ConfirmDialog;

import java.io.File;
import java.util.Map;
import java.util.Set;

public class XunFeiBookPlayer extends TtsPlayerBase {

    static String logTag = "XunFeiTts";
    int mode = 0;
    private String defaultVoiceName = "xiaoyan";
    /**
     * Counts start failures since the last success; speakNow allows two re-inits before giving up.
     */
    private int retryCount = 0;
    /**
     * Set by XunFeiInitListener on successful init and cleared by stopEngine.
     */
    boolean engineReady = false;
    TtsEngine ttsEngine;
    private TextToSpeech.OnInitListener initListener = new XunFeiInitListener(this);
    private TtsListener speakListener = new XunFeiSpeakListener(this);
    PlaybackCallback playbackListener;
    /**
     * Parallel arrays filled by loadRoles: display names and role values at matching indices.
     */
    private CharSequence[] roleNames;
    private CharSequence[] roleValues;

    public XunFeiBookPlayer(BaseActivity activity) {
        super(activity);
        this.retryCount = 0;
        this.ttsEngine = TtsEngineFactory.getEngine();
        this.showWaiting(false, 0);
    }

    public void initEngine() {
        if (null != ttsEngine) {
            ttsEngine.init(ApplicationInit.appContext, initListener);
        }
    }

    public void stopEngine() {
        if (null != ttsEngine) {
            ttsEngine.destroy();
        }
        engineReady = false;
    }

    //0 localmode 1 onlinemode
    @Override
    public void setMode(int modeValue) {
        // After the engine is destroyed and re-initialised, engineReady stays false until onInit
        // reports success again.
        stopEngine();
        mode = modeValue;
        ttsEngine.setLocalMode(modeValue == 0);
        initEngine();
    }

    @Override
    public int getPlaybackMode() {
        return this.mode;
    }

    @Override
    public void setPlaybackSpeed(int value) {
        // Only stores the value; the engine receives it at the next speakNow.
        BookPlaySettings.setPlaySpeed(value);
    }

    /**
     * The stored speed, which the speed seek bar also writes: each run is spoken at the latest.
     */
    @Override
    public int getPlaybackSpeed() {
        return BookPlaySettings.getPlaySpeed();
    }

    @Override
    public void setSpeechRate(int rate) {
        // Routes the base class's speech-rate changes to the same stored setting.
        setPlaybackSpeed(rate);
    }

    public void setPlaybackListener(PlaybackCallback listener) {
        playbackListener = listener;
    }

    public void setVoiceName(String voiceName) {
        this.defaultVoiceName = voiceName;
    }

    public String getCurrentVoice() {
        return mode == 1 ? BookPlaySettings.getOnlineRoleName() : BookPlaySettings.getLocalRoleName();
    }

    @Override
    public void release(boolean isRelease) {
        if (null != ttsEngine) {
            ttsEngine.stopSpeaking();
            ttsEngine.destroy();
        }

        if (isRelease) {
            super.releaseActivity();
        }
        playbackListener = null;
    }

    @Override
    public void startPlayback() {
        speakNow();
    }

    private String getOnlineVoice() {
        // An empty stored role falls back to defaultVoiceName, which setVoiceName can change; the
        // same holds for the local voice.
        String voice = BookPlaySettings.getOnlineRoleName();
        if (StringUtil.isEmpty(voice)) {
            voice = defaultVoiceName;
        }
        return voice;
    }

    private String getLocalVoice() {
        String voice = BookPlaySettings.getLocalRoleName();
        if (StringUtil.isEmpty(voice)) {
            voice = defaultVoiceName;
        }
        return voice;
    }

    final void speakNow() {
        if (!engineReady) {
            return;
        }
        int result = 0;
        if (null != ttsEngine) {
            // Absent or empty text leaves the status unchanged and speaks nothing.
            if (textSource != null && !StringUtil.isEmpty(textSource.text.toString())) {
                status = 1;
                String voiceName;
                if (mode == 1) {
                    if (DownloadManager.isNetworkAvailable()) {
                        ttsEngine.setLocalMode(false);
                        voiceName = getOnlineVoice();
                        ttsEngine.setVoiceName(voiceName);
                    } else {
                        // Offline in online mode, this run falls back to local. The fallback is
                        // recorded in BookPlaySettings as play mode 1, mode becomes 0, and
                        // listener.onFinished is called.
                        ToastUtil.showToast(R.string.error_iflytek_online_no_connect);
                        BookPlaySettings.setPlayMode(1);
                        ttsEngine.setLocalMode(true);
                        mode = 0;
                        voiceName = getLocalVoice();
                        ttsEngine.setVoiceName(voiceName);
                        if (listener != null) {
                            listener.onFinished();
                        }
                    }
                } else {
                    ttsEngine.setLocalMode(true);
                    voiceName = getLocalVoice();
                    ttsEngine.setVoiceName(voiceName);
                }
                // Speed is passed as text and volume is fixed at 50.
                ttsEngine.setSpeed(getPlaybackSpeed() + "");
                ttsEngine.setVolume("50");
                try {
                    result = ttsEngine.startSpeaking(textSource.getText(), speakListener);
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception from the engine counts as failure code 2.
                    result = 2;
                }
                if (0 != result) { //speak error
                    String error = "start speak error : " + result;
                    Log.e(logTag, error);
                    // Trace: the first failure, with count 0, re-inits and sets the count to 1.
                    // The second failure, with count 1, also switches online to local before
                    // re-initialising. The third failure reaches the toasts. Speech resumes when
                    // onInit calls speakNow again.
                    if (retryCount < 2) {
                        stopEngine();
                        if (retryCount == 1 && mode == 1) {
                            mode = 0;
                            ttsEngine.setLocalMode(true);
                        }
                        initEngine();
                        if (playbackListener != null) {
                            playbackListener.onWaitEnd();
                        }
                        ++retryCount;
                        return;
                    }

                    // After the retries are used up, code 21003 gets its own toast. Every final
                    // failure calls notifyListener(770).
                    if (result == 21003) {  //not install
                        ToastUtil.showToast(R.string.error_iflytek_init_no_sdk);
                    } else {
                        ToastUtil.showToast(R.string.error_iflytek_init);
                    }
                    notifyListener(770);
                    return;
                }
                //speak is ok!
                retryCount = 0;
            }
        }
    }

    @Override
    public void pausePlayback() {
        // Status becomes 2 even when there is no engine.
        status = 2;
        if (null != ttsEngine) {
            ttsEngine.pauseSpeaking();
        }
    }

    @Override
    public void resumePlayback() {
        if (Config.getInstance().isDebug()) {
            // deliberately throws to log the caller's stack trace in debug mode
            try {
                ((Object) null).toString();
            } catch (Throwable e) {
                Logger.writeException(e);
            }
        }

        status = 1;
        if (null != ttsEngine) {
            ttsEngine.resumeSpeaking();
        }
    }

    @Override
    public void stopPlayback() {
        // Resetting the text source makes the next start read from its beginning.
        status = 0;
        if (null != ttsEngine) {
            ttsEngine.stopSpeaking();
        }
        if (textSource != null) {
            textSource.reset();
        }
    }

    public void loadRoles() {
        // The argument is true in local mode, so the map holds the roles for the current mode.
        Map<String, String> map = ttsEngine.getRoles(mode != 1);
        if (map != null) {
            int i = 0;

            Set<String> keySet = map.keySet();

            // Example: 3 roles give arrays of length 4. In local mode, when a role can be added,
            // the last entry is the add-role item with an empty value; otherwise it stays null.
            int size = keySet.size() + 1;
            roleNames = new CharSequence[size];
            roleValues = new CharSequence[size];
            for (String name : keySet) {
                roleNames[i] = name;
                roleValues[i] = map.get(name);
                i++;
            }

            if (mode != 1 && ttsEngine.canAddRole(true)) {
                roleNames[i] = ApplicationInit.appContext.getString(R.string.iflytek_add_role);
                roleValues[i] = "";
            }
        } else {
            roleNames = null;
            roleValues = null;
        }
    }

    public CharSequence[] getRoleNames() {
        return this.roleNames;
    }

    public CharSequence[] getRoleValues() {
        return this.roleValues;
    }

    @Override
    public boolean isInstalled() {
        // When there is no engine, the NullPointerException is caught and false is returned.
        try {
            return ttsEngine.isInstalled();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void ensureInstalled() {
        try {
            // Uses the factory engine's download URL when it has download info. Any failure is
            // only logged.
            TtsEngine engine = TtsEngineFactory.getEngine();
            ensureVoiceData(null != engine.getDownloadInfo() ? engine.getDownloadInfo().url : null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void ensureVoiceData(String onlineUrl) {
        String voiceFile = BookPlaySettings.getIflytekApkPath();
        File file = new File(voiceFile);
        // A non-empty file at the stored path is offered through the install dialog. Otherwise the
        // path is scheduled for deletion on exit and a download is tried.
        if (file.isFile() && file.length() > 0) {
            showInstallDialog(file);
        } else {
            file.deleteOnExit();
            String url = null;
            try {
                // An engine without download info is switched to local mode before it is asked
                // again.
                if (null == ttsEngine.getDownloadInfo()) {
                    ttsEngine.setLocalMode(true);
                }
                if (null != ttsEngine.getDownloadInfo()) {
                    url = ttsEngine.getDownloadInfo().url;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The caller's URL takes priority, and the engine's URL is used only when that is
            // empty. With neither, no download starts.
            if (TextUtils.isEmpty(onlineUrl)) {
                onlineUrl = url;
            }
            if (!TextUtils.isEmpty(onlineUrl)) {
                String downloadPackageName = ApplicationInit.appContext.getString(R.string.iflytek2);
                DownloadData downdata = new DownloadData();
                downdata.setVoiceName(onlineUrl);
                downdata.setName(downloadPackageName);
                downdata.setType(17);
                this.startDownloadAction(true, downdata);
            }
        }
    }

    private void showInstallDialog(File file) {
        try {
            ConfirmDialog dialog = new ConfirmDialog(this.activity, R.string.title_listen_dialog, R.string.xunfei_install_info, R.string.xunfei_install_clear, R.string.xunfei_install_continue);
            dialog.setButtonListener(new VoiceEngineDialogListener(this, file));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
