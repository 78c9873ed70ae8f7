/*
 * Holds the Tencent app id that init fills and the package's ad loaders read.
 */
package com.tormelin.advertise.tencent;

public class AppIdConfig {

  static final String APP_ID_KEY = "TENCENT_AAP_ID";
  public static String appId;


}
