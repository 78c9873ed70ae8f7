/*
 * Callbacks for a splash ad, including countdown ticks in milliseconds.
 */
package com.tormelin.advertise;

public interface SplashAdListener {
    void onAdShow();
    void onAdFailed(int code);
    void onCountdown(long millisUntilFinished);
    void onAdClick();
    void onAdClose();
}
