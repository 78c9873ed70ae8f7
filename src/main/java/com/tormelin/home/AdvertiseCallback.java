package com.tormelin.home;

import com.tormelin.changdulib.Logger;

/**
 * End of the start picture check that the 10011 answer starts: the checker is released once it
 * has answered.
 */
class AdvertiseCallback implements AdvChecker.AdvCallback {
    final Changdu.SignCallback parent;

    AdvertiseCallback(Changdu.SignCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onResult(boolean success, String message, long resultTime, AdvChecker.AdvResult result, AdvItem requestedAd) {
        Logger.debug("start picture check: " + success + " " + message);
        Changdu home = Changdu.sInstance;
        if (home != null && home.homeHelper != null) {
            home.homeHelper.release();
            home.homeHelper = null;
        }
    }
}
