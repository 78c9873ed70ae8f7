/*
 * Holds the meta-data key each manager uses to look up the Baidu app id.
 */
package com.tormelin.advertise.baidu;

public class BaiduConfig{
    public static final String APP_ID_KEY = "BaiduMobAd_APP_ID";
}
