/*
 * Holds fixed advertise module settings plus shared sentinels: -1 for an invalid number and an
 * empty string.
 */
package com.tormelin.advertise;

public final class AdvertiseConstants {

    public static final boolean DEBUG = false;

    public static final String PACKAGE_NAME = "com.tormelin.advertise";

    public static final String BUILD_TYPE = "release";

    public static final String REGION = "inland";

    public static final int INVALID_VALUE = -1;

    public static final String EMPTY_STRING = "";
}
