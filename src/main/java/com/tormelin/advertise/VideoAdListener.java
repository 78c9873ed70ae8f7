/*
 * Adds progress, click, close and skip events to AdvertiseCallback's results.
 */
package com.tormelin.advertise;

public interface VideoAdListener extends AdvertiseCallback {
    void onProgress(long progress);
    void onAdClick();
    void onAdClose();
    void onAdSkip();
}
