/*
 * Callback with a single method, onComplete, which takes no arguments and returns nothing.
 */
package com.ralmetix.channel;

/**
 * 渠道回调接口
 */
public interface ChannelCallback {
    void onComplete();
}
