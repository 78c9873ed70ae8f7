package com.tormelin.advertise;

/**
 * An ad view, or its tag, that can load a new ad in place and pause its playback.
 */
public interface AdView2 {
    void refresh();

    void pause();
}
