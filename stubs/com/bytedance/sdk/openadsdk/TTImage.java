/*
 * Stand-in for the Toutiao (bytedance) ad SDK, which no registry serves: an image of a native ad.
 */
package com.bytedance.sdk.openadsdk;

public interface TTImage {
    boolean isValid();

    String getImageUrl();
}
