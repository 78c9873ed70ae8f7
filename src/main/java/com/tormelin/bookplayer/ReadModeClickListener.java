/*
 * Routes clicks on the listen panel's engine-mode buttons to the panel that created it. The local
 * buttons either install the local engine or select local mode. The online buttons switch to
 * online mode, but only when a network is up. The real-voice buttons select recorded playback.
 * Both the local and the online switch rebuild the role buttons after the mode changes.
 */
package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.Utils;

class ReadModeClickListener implements View.OnClickListener {
    final ListenPanel player;

    ReadModeClickListener(ListenPanel panel) {
        this.player = panel;
    }

    @Override
    public void onClick(View view) {
        // When this check fails, every click is ignored and nothing changes.
        if (!Utils.hasDebugFlags(200011, 1500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_read_local:
            case R.id.bt_read_local_2:
            case R.id.bt_read_local_3:
                // Local mode is chosen and the role buttons rebuilt only when the first check
                // passes. Otherwise the other panel call runs and setPlayerMode is not called.
                if (!this.player.isEngineInstalled(this.player.player)) {
                    this.player.installEngine(this.player.player);
                } else {
                    this.player.setPlayerMode(1);
                    this.player.rebuildRoleButtons();
                }
                break;
            case R.id.bt_read_online:
            case R.id.bt_read_online_2:
                // Without a connection the mode stays as it was and only a toast is shown.
                if (!DownloadManager.isNetworkAvailable()) {
                    ToastUtil.showToast(R.string.error_iflytek_online_cannt_chg);
                    return;
                }
                this.player.setPlayerMode(0);
                this.player.rebuildRoleButtons();
                break;
            case R.id.bt_read_real_2:
            case R.id.bt_read_real_3:
                // The note shows when Wi-Fi is off or when it has not been shown before. Marking
                // it clears only the second condition, so off Wi-Fi the note appears on every
                // click. Mode 2 is set either way.
                if (!DownloadManager.isWifiAvailable() || !BookPlaySettings.hasRealVoiceNoteShown()) {
                    ToastUtil.showLongToast(R.string.read_real_voice_note);
                    BookPlaySettings.markRealVoiceNoteShown();
                }
                this.player.setPlayerMode(2);
                break;
        }
    }
}
