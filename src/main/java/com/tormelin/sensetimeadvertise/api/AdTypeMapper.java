/*
 * Translates between the ad type enum and the codes 20 to 23 (banner, splash, interstitial,
 * native); the four types map to codes and back unchanged.
 */
package com.tormelin.sensetimeadvertise.api;

import com.tormelin.advertise.AdType;

public class AdTypeMapper {

    /**
     * Codes outside 20 to 23 give null.
     */
    public static AdType toAdType(int adCode) {
        AdType adType = null;
        switch (adCode) {
            case 20:
                adType = AdType.BANNER;
                break;
            case 21:
                adType = AdType.SPLASH;
                break;
            case 22:
                adType = AdType.INTERSTITIAL;
                break;
            case 23:
                adType = AdType.NATIVE;
                break;
        }
        return adType;
    }

    /**
     * Any other enum constant falls back to 20; a null adType makes the switch throw a
     * NullPointerException.
     */
    public static int toAdCode(AdType adType) {
        int adCode = 20;
        switch (adType) {
            case BANNER:
                adCode = 20;
                break;
            case SPLASH:
                adCode = 21;
                break;
            case INTERSTITIAL:
                adCode = 22;
                break;
            case NATIVE:
                adCode = 23;
                break;
        }
        return adCode;
    }

}
