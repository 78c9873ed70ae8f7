package com.tormelin.common;

/**
 * The alternate payment account that AppConfig.useAltPayKeys switches to. No account is set in
 * this build: the keys are empty.
 */
public class AltPayKeys {

	public static final String wxAppId = "";
	public static final String partnerId = "";
	public static final String partnerKey = "";
}
