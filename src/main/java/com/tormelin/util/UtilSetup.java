package com.tormelin.util;

import com.tormelin.lib.netreader.ChargeRegionUtils;

/**
 * Prepares the helpers of this package at the start: whether text is shown in traditional
 * characters (AppConfig2.flagBf), which TextConverter's callers read.
 */
public class UtilSetup {

	public static void init() {
		ChargeRegionUtils.updateTaiwanRegionFlag();
	}
}
