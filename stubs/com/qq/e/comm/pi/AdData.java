/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: what a loaded native ad shows.
 */
package com.qq.e.comm.pi;

public interface AdData {
    /** 2 is a video ad. */
    int getAdPatternType();
}
