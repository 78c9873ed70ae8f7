/*
 * Posted runnable that calls TtsPlayer.pollReady, which reposts it every 100 ms until the engine
 * initializes or fails.
 */
package com.tormelin.bookplayer;

import com.tormelin.payment.PaymentRunnable;

class PollReadyTask extends PaymentRunnable {
    final TtsPlayer player;

    PollReadyTask(TtsPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        player.pollReady();
    }
}
