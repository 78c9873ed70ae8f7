/*
 * Stand-in for the Baidu ad SDK, which no registry serves: SDK-wide settings. The stand-in makes
 * no request, so a setting changes nothing.
 */
package com.baidu.mobads;

public class AdSettings {

    public static void setSupportHttps(boolean support) {
    }
}
