/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: a native ad of a feed.
 * The stand-in loads none.
 */
package com.bytedance.sdk.openadsdk;

public interface TTFeedAd extends TTNativeAd {
}
