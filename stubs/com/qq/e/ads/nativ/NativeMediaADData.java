/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: a loaded native video ad. The
 * stand-in loads none.
 */
package com.qq.e.ads.nativ;

public interface NativeMediaADData {
}
