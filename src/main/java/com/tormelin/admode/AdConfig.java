/*
 * Gathers app-wide settings in static fields: integer state codes, short string flags, page and
 * resource paths, server hosts, device model strings, and a few mutable values filled in at run
 * time, such as update details, the current Activity and cached session strings. Most fields are
 * final constants, but the non-final ones are shared global state with no locking shown here. The
 * two derived URLs are built once, during class initialization, from imageHost, so the order in
 * which the fields are initialized matters.
 */
package com.tormelin.admode;

import android.app.Activity;

public class AdConfig {
	/**
	 * Not final, but viaFlyApkUrl and smileyImageUrl copy its value when the class initializes, so
	 * reassigning imageHost afterwards leaves those two URLs unchanged.
	 */
	public static String imageHost = "http://img.bookapp.example";
	public static final String flagOneN = "1";
	public static final int maxAdCount = 10;
	/**
	 * The seven state codes run from 0 to 6 with no gaps or duplicates, so each int names exactly
	 * one state.
	 */
	public static final int stateNone = 0;// 未激活
	public static final int stateActive = 1;// 就绪
	public static final int stateDone = 2;// 结束
	public static final int stateFailed = 3;// 失败
	public static final int stateCanceled = 4;// 取消
	public static final int stateRetry = 5;// 重试
	public static final int stateSkipped = 6;// 跳过
	public static final String valueThree = "3";
	public static final String valueFourZ = "4";
	public static final String valueFive = "5";
	public static final String backStepKey = "backstep";
	public static final String appKeyValue = "YOUR_AD_APP_ID";
	public static final String blankF = "";
	public static final String[] signatureHashes = { "0F224B212E3A404098EBDB61CAA79804", "1B49D2C733BA49D195F21BF69B0F354F",
			"1C2D85268E8A4EAD8D45C7014EF62F75", "2FACACD15F224A36B140C263E62C1A31", "3C19D53124714CD3BEA580580909CC0B",
			"8B2EF1ACA7244D8E8FD93606808E1898", "9AEB4E5D3B36400EB0CD1A52EA5D1812", "23F9ED791394425BA316D6B35072ECA7",
			"34ED6DF271934286BB689DE8F94DEDB6" };
	public static final String assetHomePage = "file:///android_asset/home.htm";
	public static final String assetNetErrorPage = "file:///android_asset/NetConnectError.htm";

	public static int appVersionCode = 100112;

	/**
	 * Has no initializer, so it reads 0 until something assigns it.
	 */
	public static int cacheVersion;
	public static final String wostorePayUrl = "http://hpay.wostore.cn";
	/**
	 * ViaFlyApkPath is declared further down, yet this forward reference sees its text. A static
	 * final String set from a literal is a compile-time constant and is inlined here. A
	 * non-constant field in that place would still be null at this point. The result is the
	 * imageHost string followed by "/resource/ViaFly.apk".
	 */
	public static String viaFlyApkUrl = AdConfig.imageHost
			+ AdConfig.ViaFlyApkPath;
	public static String smileyImageUrl = AdConfig.imageHost
			+ AdConfig.SmileyImagePath;

	/**
	 * The temp paths carry a leading slash while the bare page names below do not, so the two sets
	 * need different handling when joined to a directory.
	 */
	public static final String tempHomePage = "/temp/home.htm";
	public static final String defaultHomePage = "default_home.htm";
	public static final String booksHomePage = "books_home.htm";
	public static final String novelHomePage = "novel_home.htm";
	public static final String magazineHomePage = "magazine_home.htm";
	public static final String cartoonHomePage = "cartoon_home.htm";
	public static final String sinaAdImagePath = "/temp/sina_advertisement.jpg";
	public static final String checkBookUpdatePath = "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
	public static final String tempImagesDir = "/temp/images/";
	public static final String tempDefaultHomePage = "/temp/default_home.htm";
	public static final String tempNovelHomePage = "/temp/novel_home.htm";
	public static final String tempBooksHomePage = "/temp/books_home.htm";
	public static final String tempMagazineHomePage = "/temp/magazine_home.htm";
	public static final String tempCartoonHomePage = "/temp/cartoon_home.htm";
	
	public static final String hGameInfoPath = "hgameinfo";
	public static final String encodedPayload = "AGUAPQA4bqJbMQAyADAANwAxADgAMQA3ADAAJgBzAGkAZwBuAD0ANgBkADgAZAA4AGMAMQBjADEAZQAzADAANABkADUAMgA5AGIAMwA0ADQAMgBkADYAOQA4AGMAMQBmAGIAZgBiACYAcABsAGEAdABmAG8AcgBtAD0AMQAmAGwAbwBnAGkAbgA9ADIAaQBtAGUAaQA9ACYAaQBtAHMAaQA9ACYAdABpAG0AZQA9ADIAMAAxADAAMAAyADAAOQAwADgANQAxADEAMgAmAG4AYQBtAGUAPQAxADIAMAA3ADEAOAAxADcAMAAmAGEAYwBjAG8AdQBuAHQAPQByAGUAZgBsAG8AdwBlAHIAJgBuAGkAYwBrAG4AYQBt";
	public static final String gameCenterPath = "gamecenter";
	public static final int invalidId = -1;
	public final static String regionCode = "TW";

	public static final int maxRetryCount = 168;

	public static final String systemSettingKey = "SYSTEM_SETTING";
	public static final String webPayPath = "usercenter/WebPay";
	public static final String smsScheme = "sms:";
	public static final String smsBodyParam = "body=";
	public static final String hostRedirectPath = "HostUrlRedirect.aspx?";
	public final static int defaultGridColumns = 4;
	public final static String flagOneG = "1";

	/**
	 * PDF解析器的库的下载地址
	 */
	public static final String pdfParserLibraryUrl = "http://dcdn.bookreader.example/resource/libpdfparser_v1.zip";

	/**
	 * 10 * 1000 folds to the constant 10000 at compile time.
	 */
	public final static int longTimeout = 10 * 1000;
	public final static String loadingLogoName = "loading_logo";
	public static final String keyParam = "key=";
	public static final String valueEleven = "11";
	public static final int statusOne = 1;

	public static String upgradeHost = "http://upgrade.readerapp.example";
	public static final String catalogCacheName = "CatalogCache1";

	public static final String firstSmsPayKey = "FIRST_SMS_PAY_KEY";

	public final static String baiduSearchUrl = "http://baidu.mobi/s?from=1429b&word=";

	public static boolean autoUpdateEnabled = true;

	public static final String valueFour = "4";
	public static final String valueNine = "9";
	public static final String valueEight = "8";
	public static final String valueSeven = "7";
	public static final String valueSix = "6";
	public static final String flagFive = "5";
	public static final String blankI = "";
	public static final String blankJ = "";

	public static final String modelKindleFire = "Kindle Fire";
	public static final String modelMeizuM9 = "meizu_m9";
	public static final String modelM040 = "M040";
	public static final String modelM351 = "M351";
	public static final String modelM032 = "M032";
	public static final String modelM355 = "M355";
	public static final String modelHtcOneX = "HTC One X";
	public static final String modelHtcIncredibleS = "HTC Incredible S";
	public static final String modelHtc802 = "HTC 802";
	public static final String modelMi1SC = "MI 1SC";
	public static final String modelGtI9200 = "GT-I9200";
	public static final String modelSmN9109W = "SM-N9109W";
	public static final int statusZero = 0;

	public static final int maxSmsAttempts = 6;
	public static final String downloadSmsAction = "downloadsms";
	public static final String downloadCashAction = "downloadcash";
	public static final String downloadBindCashAction = "downloadbindcash";

	public static final String smsEnabledFlag = "1";

	public final static String SmileyImagePath = "/resource/smiley_image.zip";

	public final static String ViaFlyApkPath = "/resource/ViaFly.apk";

	public static final String channelFour = "4";

	public static String serviceApiUrl = "https://servicecdn.bookreader.example/api.aspx";
	public static Activity currentActivity;
	/**
	 * Starts at 1 rather than the int default of 0.
	 */
	public static int sessionCounter = 1;

	/**
	 * These update fields start as null, and IcsInstalled as false, until assigned, so readers
	 * must allow for those defaults.
	 */
	public static String updateUrl;
	public static boolean IcsInstalled;
	public static String updateNote;
	public static String updateVersion;
	public static String updateChannel;
	public static String fallbackChannel = "999";

	public static final String[] adNetworkNames = { "admob" };
	/**
	 * Three fields share one declaration, and all of them start as null.
	 */
	public static String cachedUserAgent, cachedSession, cachedToken;

	/**
	 * The body is empty, so a call does nothing except force AdConfig's class initialization on
	 * first use. That sets every static field above, including the two derived URLs.
	 */
	public static void initialize() {
	}
}
