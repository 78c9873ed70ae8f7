package com.tormelin.advertise;

/**
 * Splash ad listener: onCountdown gives the milliseconds left, and onAdClosed ends the splash
 * (countdown over, skipped, timed out or dismissed).
 */
public interface AdCountdownListener extends AdInteractionListener {
    void onCountdown(long millisLeft);

    void onAdClosed();
}
