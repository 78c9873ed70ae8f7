/*
 * Lists the ad SDKs that AdvertiseApi calls take as a selector.
 */
package com.tormelin.advertise;

public enum AdSdkType {
    TENCENT, BAIDU, ADMOB, FACEBOOK, TOUTIAO, SENSETIME, SELF, NONE
}
