package com.tormelin.bookread;

import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdType;

/**
 * The server's numbers for ad SDKs (1 Tencent, 2 Baidu, 3 Toutiao) and ad types (1 banner, 2 native,
 * 3 rewarded video, 4 splash), both ways. A number with no meaning gives null, a type with no number
 * gives 0.
 */
final class AdCodes {
    private static final AdSdkType[] SDK_TYPES = { AdSdkType.TENCENT, AdSdkType.BAIDU, AdSdkType.TOUTIAO };
    private static final AdType[] AD_TYPES = { AdType.BANNER, AdType.NATIVE, AdType.REWARDED_VIDEO, AdType.SPLASH };

    private AdCodes() {
    }

    static AdSdkType fromSdkCode(int code) {
        return code >= 1 && code <= SDK_TYPES.length ? SDK_TYPES[code - 1] : null;
    }

    static int toSdkCode(AdSdkType sdkType) {
        for (int i = 0; i < SDK_TYPES.length; i++) {
            if (SDK_TYPES[i] == sdkType) {
                return i + 1;
            }
        }
        return 0;
    }

    static AdType fromAdTypeCode(int code) {
        return code >= 1 && code <= AD_TYPES.length ? AD_TYPES[code - 1] : null;
    }

    static int toAdTypeCode(AdType adType) {
        for (int i = 0; i < AD_TYPES.length; i++) {
            if (AD_TYPES[i] == adType) {
                return i + 1;
            }
        }
        return 0;
    }
}
