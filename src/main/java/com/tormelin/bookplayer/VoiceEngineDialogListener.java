/*
 * Handles the two buttons of a confirm dialog about a voice engine APK file: button 2 installs the
 * file, and button 1 deletes it and requests a fresh download.
 */
package com.tormelin.bookplayer;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.download.DownloadData;
import com.tormelin.util.Utils;
import com.tormelin.util.file.FileBytes;
import com.tormelin.widget.dialog.ConfirmDialog;

import java.io.File;

class VoiceEngineDialogListener implements ConfirmDialog.ConfirmDialogListener {
    final XunFeiBookPlayer player;
    final File file;

    VoiceEngineDialogListener(XunFeiBookPlayer player, File file) {
        this.player = player;
        this.file = file;
    }

    @Override
    public void doButton2() {
        Utils.installApk(player.activity, this.file.getAbsolutePath());
    }

    @Override
    public void doButton1() {
        // The new download uses the engine's current voice name, the iflytek2 string and type 17,
        // and is passed with true to startDownloadAction.
        FileBytes.delete(this.file);
        String voiceName = player.ttsEngine.getVoiceInfo().voiceName;
        String name = ApplicationInit.appContext.getString(R.string.iflytek2);
        DownloadData dw = new DownloadData();
        dw.setVoiceName(voiceName);
        dw.setName(name);
        dw.setType(17);
        player.startDownloadAction(true, dw);
    }
}
