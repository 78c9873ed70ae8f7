/*
 * Reports the outcome of an ad operation: success, or failure with an AdvertiseError.
 */
package com.tormelin.advertise;

public interface AdvertiseCallback {
    void onSuccess();
    void onError(AdvertiseError error);
}
