/*
 * Lists the ad formats that AdvertiseApi calls take as a selector.
 */
package com.tormelin.advertise;

public enum AdType {
    BANNER, NATIVE, SPLASH, INTERSTITIAL, REWARDED_VIDEO, NATIVE_VIDEO, NORMAL_BANNER, NONE
}
