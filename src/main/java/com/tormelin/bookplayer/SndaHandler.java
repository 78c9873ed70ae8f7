/*
 * Carries SndaBookPlayer's messages onto this handler's looper. Message 98 starts speech. Message
 * 99 resets the status, unbinds and shows an init-error toast. Any other code, such as the 1 that
 * scheduleProgressUpdate sends, refreshes progress.
 */
package com.tormelin.bookplayer;

import android.os.Handler;
import android.os.Message;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

class SndaHandler extends Handler {
    final SndaBookPlayer player;

    SndaHandler(SndaBookPlayer player) {
        this.player = player;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 98) {
            player.startPlayback();
        } else if (msg.what == 99) {
            player.resetStatus();
            try {
                // Android throws when the connection is not bound, so the unbind is guarded.
                player.unbindService(player.serviceConnection);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            ToastUtil.showToast(R.string.error_book_payer_init);
        } else {
            player.updateProgress();
        }
    }
}
