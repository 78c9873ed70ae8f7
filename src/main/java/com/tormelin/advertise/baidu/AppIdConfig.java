package com.tormelin.advertise.baidu;

/**
 * All three loaders read the app id through this key, so it must match the manifest meta-data
 * name.
 */
public class AppIdConfig {
    // Manifest meta-data key holding the Baidu app id
    public static final String APP_ID_META_KEY = "BaiduMobAd_APP_ID";
}
