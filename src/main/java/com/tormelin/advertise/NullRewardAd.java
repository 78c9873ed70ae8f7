/*
 * A reward ad with null content whose play does nothing.
 */
package com.tormelin.advertise;

public class NullRewardAd extends RewardAdBase {
    public NullRewardAd() {
        super(null);
    }

    @Override
    public void play() {
    }
}
