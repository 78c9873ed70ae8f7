package com.tormelin.bookplayer;

import android.view.View;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;
import com.tormelin.download.DownloadManager;
import com.tormelin.util.Utils;

/**
 * Handles clicks on the read-mode buttons. Each group of button ids selects one mode on the panel.
 */
class ReadModeClickListener implements View.OnClickListener {
    final ListenPanel player;

    ReadModeClickListener(ListenPanel panel) {
        this.player = panel;
    }

    @Override
    public void onClick(View view) {
        // Every click is ignored unless this flag check passes.
        if (!Utils.hasDebugFlags(200011, 1500)) {
            return;
        }
        switch (view.getId()) {
            case R.id.bt_read_local:
            case R.id.bt_read_local_2:
            case R.id.bt_read_local_3:
                // Local mode is chosen and the role buttons rebuilt only when the first check
                // passes. Otherwise the other panel call runs and access$6400 is not called.
                if (!ListenPanel.access$5400(this.player, this.player.player)) {
                    ListenPanel.access$5700(this.player, this.player.player);
                } else {
                    ListenPanel.access$6400(this.player, 1);
                    this.player.rebuildRoleButtons();
                }
                break;
            case R.id.bt_read_online:
            case R.id.bt_read_online_2:
                // Online mode needs a network. Without one, a toast is shown and the mode is left
                // as it was.
                if (!DownloadManager.isNetworkAvailable()) {
                    ToastUtil.showToast(R.string.error_iflytek_online_cannt_chg);
                    return;
                }
                ListenPanel.access$6400(this.player, 0);
                this.player.rebuildRoleButtons();
                break;
            case R.id.bt_read_real_2:
            case R.id.bt_read_real_3:
                // The note is shown when there is no Wi-Fi or it has not been shown yet. Mode 2 is
                // selected either way.
                if (!DownloadManager.isWifiAvailable() || !BookPlaySettings.hasRealVoiceNoteShown()) {
                    ToastUtil.showLongToast(R.string.read_real_voice_note);
                    BookPlaySettings.markRealVoiceNoteShown();
                }
                ListenPanel.access$6400(this.player, 2);
                break;
        }
    }
}
