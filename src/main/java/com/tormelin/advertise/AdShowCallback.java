package com.tormelin.advertise;

/**
 * Kept as an ad view's tag; onShown is called when the view is shown again, to report the
 * exposure.
 */
public interface AdShowCallback {
    void onShown();
}
