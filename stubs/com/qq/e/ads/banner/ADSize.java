/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the size of a banner.
 */
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
