package com.ralmetix.protocol.base;

import com.ralmetix.util.AppContextHolder;

/**
 * Settings of the pay library. The host app fills them at start (ApplicationInit.initPayConfig)
 * and from its online config (the pay server's base URL).
 */
public class CommonConfig {

	/** Action of the init request: the timed request whose plain-text reply is the channel config. */
	public static final int INIT_REQUEST = 10000;

	/** Channel group that the recharge popup and the VIP screen list. */
	public static final int CHANNEL_GROUP = 0;

	/** Channel names go through PayNameFormatter when set. */
	public static boolean ENABLE_LOCALIZATION = false;

	/** Traditional-Chinese region, copied from AppConfig2.flagBf. */
	public static boolean isTaiwanRegion = false;

	/** Base URL of the pay server; paySdkUrl and paySdkUrlFormat are built from it. */
	public static String mpayReqUrl = "";
	public static String paySdkUrl = "";
	public static String paySdkUrlFormat = "";

	public static int payAppId = 0;
	public static String payVersion = "";
	public static int merchandiseId = 0;
	public static String merchandiseName = "";
	public static int coinPayId = 0;
	public static String coinName = "";
	public static String coinPayTip = "";

	/** Session of the timed request; empty until the host sets one. */
	public static String channelId = "";

	/**
	 * Plain start of the local key: ProtocolClient takes its first 20 characters, so it must hold
	 * at least 20.
	 */
	public static String keySeed = "YOUR_LOCAL_KEY_SEED_0000";

	public static String wxAppId = "";
	public static String wxPartnerId = "";
	public static String wxPartnerKey = "";
	public static String qqAppId = "";
	public static String qqAppKey = "";

	/** The current user's recharge option and VIP state, copied by UserSession. */
	public static int moneyMethod = 0;
	public static boolean isVip = false;

	/**
	 * True when the host is the AndroidReader build, which keeps its downloads under its own
	 * folder.
	 */
	public static boolean isAndroidReader() {
		return AppContextHolder.getContext() != null
				&& AppContextHolder.getContext().getPackageName().toLowerCase().contains("androidreader");
	}
}
