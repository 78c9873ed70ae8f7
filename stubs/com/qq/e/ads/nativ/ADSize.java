/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the size of a native express
 * ad, in pixels or the layout constants MATCH_PARENT and WRAP_CONTENT.
 */
package com.qq.e.ads.nativ;

public class ADSize {
    public ADSize(int width, int height) {
    }
}
