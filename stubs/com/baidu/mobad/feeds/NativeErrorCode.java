/*
 * Stand-in for the Baidu ad SDK, which no registry serves: why a native ad request failed.
 */
package com.baidu.mobad.feeds;

public enum NativeErrorCode {
    LOAD_AD_FAILED
}
