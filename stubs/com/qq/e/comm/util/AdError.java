/*
 * Stand-in for the Tencent (GDT) ad SDK, which no registry serves: the code and message of a
 * failed ad request.
 */
package com.qq.e.comm.util;

public class AdError {
    /** Code of the stand-in's "no ad" answer. */
    public static final int NO_AD = 5004;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /** The stand-in's one answer: no ad for this position. */
    public static AdError noAd() {
        return new AdError(NO_AD, "no ad (stand-in SDK)");
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
