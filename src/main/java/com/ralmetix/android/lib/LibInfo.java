/*
 * Compile-time build constants for the library: its application id, build type, debug flag,
 * flavor, and version code and name.
 */
package com.ralmetix.android.lib;

public final class LibInfo {
  public static final String APPLICATION_ID = "com.ralmetix.android.lib";

  public static final String BUILD_TYPE = "release";
  public static final boolean DEBUG = false;

  public static final String FLAVOR = "inland";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
