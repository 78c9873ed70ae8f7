/*
 * Carries the details of a failed ad operation: which SDK and format, the app and unit ids, and
 * the error code and message. All fields are public and can be changed after construction;
 * toString prints them on one line, with the three string fields in single quotes.
 */
package com.tormelin.advertise;

public class AdvertiseError {
    public AdSdkType adSdkType;
    public AdType adType;
    public String adAppId;
    public String adUnitId;

    public int errorCode;
    public String errorMessage;

    public AdvertiseError(AdSdkType adSdkType, AdType adType, String adAppId, String adUnitId, int errorCode, String errorMessage) {
        this.adSdkType = adSdkType;
        this.adType = adType;
        this.adAppId = adAppId;
        this.adUnitId = adUnitId;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdvertiseError{" +
                "adSdkType=" + adSdkType +
                ", adType=" + adType +
                ", adAppId='" + adAppId + '\'' +
                ", adUnitId='" + adUnitId + '\'' +
                ", errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }
}
