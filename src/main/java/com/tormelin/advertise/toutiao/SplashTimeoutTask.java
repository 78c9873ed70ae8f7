package com.tormelin.advertise.toutiao;

import com.tormelin.advertise.AdCountdownListener;

/**
 * Ends the splash with onAdClosed unless an SDK load callback removed it first.
 */
class SplashTimeoutTask implements Runnable {
    final ToutiaoSplashLoader owner;
    final AdCountdownListener listener;

    SplashTimeoutTask(ToutiaoSplashLoader owner, AdCountdownListener listener)
    {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onAdClosed();
    }
}
