/*
 * Reacts to the binding of the external TTS service. A service already marked as activated is
 * wrapped right away and speech starts through message 98. Otherwise a loading tip is shown and
 * onBinderConnected runs the activation. Losing the connection clears ttsService, so the next
 * startPlayback binds again.
 */
package com.tormelin.bookplayer;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tormelin.R;
import com.tormelin.common.ToastUtil;

class SndaServiceConnection implements ServiceConnection {
    final SndaBookPlayer player;

    SndaServiceConnection(SndaBookPlayer player) {
        this.player = player;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        if(BookPlaySettings.isSndaPlayActivated()) {
            player.ttsService = com.snda.tts.service.a_2.a_3.a(service);
            player.uiHandler.sendEmptyMessage(98);
        }else{
            ToastUtil.showToast(R.string.snda_load_tip);
            player.onBinderConnected(service);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        player.ttsService = null;
    }
}
