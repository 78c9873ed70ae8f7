/*
 * Activates the external TTS service off the main thread after its first bind. On success it
 * records the activation and sends 98 so the UI handler starts speaking. On a remote failure it
 * reports an error and sends 99. The waiting indicator is hidden in both cases.
 */
package com.tormelin.bookplayer;

import android.os.IBinder;
import android.os.RemoteException;

class SndaBindThread extends Thread {
    final SndaBookPlayer player;
    final IBinder binder;

    SndaBindThread(SndaBookPlayer player, IBinder binder) {
        this.player = player;
        this.binder = binder;
    }

    @Override
    public void run() {
        player.ttsService = com.snda.tts.service.a_2.a_3.a(this.binder);
        try {
            player.ttsService.a();
            BookPlaySettings.setSndaPlayActivated(true);
            player.uiHandler.sendEmptyMessage(98);
        } catch (RemoteException ex) {
            player.reportUnknownError();
            ex.printStackTrace();
            player.uiHandler.sendEmptyMessage(99);
        } finally {
            player.hideWaiting();
        }
    }
}
