/*
 * Holds app-wide constants and mutable static settings read across the app. Values come from three
 * places in turn: static initializers at class load, some of which join earlier fields;
 * initResourceStrings, which fills URLs and titles from resources; and OnlineConfigListener, which
 * overwrites several non-final fields when online parameters arrive. A derived field is a one-time
 * concatenation, so changing its base later leaves it stale unless it is recomputed too.
 */
package com.tormelin;

import android.app.Activity;

import com.tormelin.util.ResourceUtil;

import java.util.Map;

public class AppConfig2 {
    /**
     * This is the base for viaFlyApkUrl and smileyImageZipUrl. It is declared above them so their
     * initializers see it rather than null. Online config replaces it and recomputes both.
     */
    public static String imgBaseUrl = "http://img.bookhost.example";
    public static final String viaFlyApkPath = "/resource/ViaFly.apk";
    public static final String smileyImageZipPath = "/resource/smiley_image.zip";
    public static final String emptyValueI = "";
    public static final String defaultValueJ = "1";
    public static final String libPdfParserUrl = "http://dcdn.bookapp.example/resource/libpdfparser_v1.zip";
    public static final String emptyValueL = "";
    public static final String emptyValueM = "";
    /**
     * Read from the VER_WEB_API integer resource by initResourceStrings; it is 0 until then.
     */
    public static int webApiVersion;
    public static final String hostRedirectPath = "HostUrlRedirect.aspx?";
    public static final String keyParamPrefix = "key=";
    public static final String defaultValueR = "1";
    public static final String defaultValueS = "5";
    public static final String systemSettingKey = "SYSTEM_SETTING";
    /**
     * Ten seconds, in milliseconds.
     */
    public static final int timeoutMillis10000 = 10000;
    public static final int statusCode0 = 0;
    public static final int statusCode1 = 1;
    public static final int statusCode2 = 2;
    public static final int statusCode3 = 3;
    public static final int statusCode4 = 4;
    public static final int maxRetries = 10;
    public static final String defaultValueAB = "11";
    public static final int enabledFlagAC = 1;
    public static final int disabledFlagAD = 0;
    /**
     * These are the prefix and parameter name for an sms: URI, where the number follows the prefix
     * and body= carries the message text.
     */
    public static final String smsSchemePrefix = "sms:";
    public static final String smsBodyParam = "body=";
    public static final String wostorePayUrl = "http://hpay.wostore.cn";
    public static final String backStepKey = "backstep";
    public static final String webPayPath = "usercenter/WebPay";
    public static final int payTypeFour = 4;
    public static final String appSecretKey = "YOUR_APP_KEY";
    public static final String loadingLogoName = "loading_logo";
    public static final String catalogCacheName = "CatalogCache1";
    public static final String bookUpdatePath = "/UpdaterService/ResUpdater/request.ashx?domain=checkbookupdate";
    /**
     * Replaced by a non-empty softupdate_req_url_new online value, which also rebuilds
     * appUpdateUrl from it plus the same path as bookUpdatePath.
     */
    public static String upgradeBaseUrl = "http://upgrade.bookapp.example";
    /**
     * Set from the url_app_update resource by initResourceStrings, and it may later become
     * upgradeBaseUrl plus the book update path. It is null before either runs.
     */
    public static String appUpdateUrl;
    /**
     * These three are null until initResourceStrings runs; AboutClickListener reads them on click.
     */
    public static String aboutUsUrl;
    public static String refundPolicyUrl;
    public static String servicePolicyUrl;
    /**
     * Set from the "lazy_find_book_url" online value; null until then.
     */
    public static String lazyBookUrl;
    public static final int statusCode5 = 5;
    public static final int statusCode6 = 6;
    public static final String sinaAdImagePath = "/temp/sina_advertisement.jpg";
    /**
     * String form of payTypeFour.
     */
    public static final String payTypeFourStr = "4";
    public static final String firstSmsPayKey = "FIRST_SMS_PAY_KEY";
    /**
     * Same value as statusCode6.
     */
    public static final int statusCode6Alt = 6;
    public static final int noValueMinusOne = -1;
    public static final String defaultValueAh = "1";
    public static final String downloadSmsType = "downloadsms";
    public static final String downloadCashType = "downloadcash";
    public static final String downloadBindCashType = "downloadbindcash";
    public static final String assetHomePage = "file:///android_asset/home.htm";
    public static final String assetNetErrorPage = "file:///android_asset/NetConnectError.htm";
    public static final String tempHomePage = "/temp/home.htm";
    public static final String tempImagesDir = "/temp/images/";
    public static final String defaultHomePage = "default_home.htm";
    public static final String novelHomePage = "novel_home.htm";
    public static final String booksHomePage = "books_home.htm";
    public static final String magazineHomePage = "magazine_home.htm";
    public static final String cartoonHomePage = "cartoon_home.htm";
    public static final String tempDefaultHomePage = "/temp/default_home.htm";
    public static final String tempNovelHomePage = "/temp/novel_home.htm";
    public static final String tempBooksHomePage = "/temp/books_home.htm";
    public static final String tempMagazineHomePage = "/temp/magazine_home.htm";
    public static final String tempCartoonHomePage = "/temp/cartoon_home.htm";
    public static final String encodedData = "AGUAPQA4bqJbMQAyADAANwAxADgAMQA3ADAAJgBzAGkAZwBuAD0ANgBkADgAZAA4AGMAMQBjADEAZQAzADAANABkADUAMgA5AGIAMwA0ADQAMgBkADYAOQA4AGMAMQBmAGIAZgBiACYAcABsAGEAdABmAG8AcgBtAD0AMQAmAGwAbwBnAGkAbgA9ADIAaQBtAGUAaQA9ACYAaQBtAHMAaQA9ACYAdABpAG0AZQA9ADIAMAAxADAAMAAyADAAOQAwADgANQAxADEAMgAmAG4AYQBtAGUAPQAxADIAMAA3ADEAOAAxADcAMAAmAGEAYwBjAG8AdQBuAHQAPQByAGUAZgBsAG8AdwBlAHIAJgBuAGkAYwBrAG4AYQBt";
    public static final String defaultValueB = "3";
    public static final String baiduSearchUrl = "http://baidu.mobi/s?from=1429b&word=";
    public static final String regionCodeTW = "TW";
    public static boolean flagBf;
    /**
     * Four %s placeholders, filled in order by String.format.
     */
    public static String wostoreUvaUrlFormat = "http://wostore.cn/UvaUri?cpid=%s&appid=%s&imsi=%s&usercode=%s";
    public static String defaultCpid = "999";
    /** The "x" value that each request carries (NetWriter); empty unless set. */
    public static String xParam = "";
    public static boolean enabledBk = true;
    public static Activity currentActivity;
    /**
     * Replaced only by a positive show_prise_chapter_dis online value, so a zero or negative value
     * from the server keeps the current one.
     */
    public static int showPriseChapterDiscount = 1;
    public static final String hGameInfoKey = "hgameinfo";
    public static final String gameCenterKey = "gamecenter";
    public static final String defaultValueC = "4";
    public static final String defaultValueD2 = "5";
    public static final String defaultValueE = "6";
    public static final String defaultValueF = "7";
    public static final String defaultValueG = "8";
    public static final String defaultValueH = "9";
    public static final String kindleFireModel = "Kindle Fire";
    public static final String meizuM9Model = "meizu_m9";
    public static final String modelM040 = "M040";
    public static final String modelM351 = "M351";
    public static final String modelM032 = "M032";
    public static final String modelM355 = "M355";
    public static final String htcOneXModel = "HTC One X";
    public static final String htcIncredibleSModel = "HTC Incredible S";
    public static final String htc802Model = "HTC 802";
    public static final String mi1scModel = "MI 1SC";
    public static final String gtI9200Model = "GT-I9200";
    public static final String smN9109wModel = "SM-N9109W";
    public static final String defaultValueU = "4";
    public static int sessionState;
    public static String rootTitle;
    public static String gameClassTitle;
    public static String shelfGamePath;
    /** The page of more games that the shelf's game folder links to. */
    public static String moreGamesUrl = AppConfig.defaultApiBaseUrl + "/game/index.aspx";
    public static int verCode100112 = 100112;
    public static String viaFlyApkUrl = imgBaseUrl + viaFlyApkPath;
    public static String smileyImageZipUrl = imgBaseUrl + smileyImageZipPath;
    /**
     * Fixed at class load from AppConfig.defaultApiVersion; servicePolicyUrl embeds it.
     */
    public static final int apiVersionF = AppConfig.defaultApiVersion;
    /**
     * Starts at AppConfig's default and is replaced by a non-empty api_req_urls online value.
     */
    public static String apiReqUrls = AppConfig.defaultApiReqUrls;
    /**
     * final fixes only the reference: this is the same map object as AppConfig.defaultApiHeaders,
     * so a change to its entries shows through both names.
     */
    public static final Map<String, String> apiHeaders = AppConfig.defaultApiHeaders;
    /**
     * Replaced by a non-empty share_base_url online value.
     */
    public static String shareBaseUrl = AppConfig.defaultShareBaseUrl;
    public static final String[] knownHashes = new String[]{"0F224B212E3A404098EBDB61CAA79804", "1B49D2C733BA49D195F21BF69B0F354F", "1C2D85268E8A4EAD8D45C7014EF62F75", "2FACACD15F224A36B140C263E62C1A31", "3C19D53124714CD3BEA580580909CC0B", "8B2EF1ACA7244D8E8FD93606808E1898", "9AEB4E5D3B36400EB0CD1A52EA5D1812", "23F9ED791394425BA316D6B35072ECA7", "34ED6DF271934286BB689DE8F94DEDB6"};
    public static final String[] adProviders = new String[]{"admob"};
    public static final String apiUrlPrefix = AppConfig.defaultApiUrlPrefix;
    public static final String apiUrlSuffix = AppConfig.defaultApiUrlSuffix;
    public static final String mdnsName = AppConfig.defaultMdnsName;
    public static final String mdnsType = AppConfig.defaultMdnsType;
    public static final String apiBaseUrl = AppConfig.defaultApiBaseUrl;
    /**
     * Starts at AppConfig.defaultDebugMode and, being non-final, can change at runtime.
     */
    public static boolean debugModeEnabled = AppConfig.defaultDebugMode;
    public static String cachedStringBb = AppConfig.defaultStringBb;
    public static String cachedStringBc = AppConfig.defaultStringBc;
    public static String cachedStringBd = AppConfig.defaultStringBd;
    public static final String cachedStringBg = AppConfig.defaultStringBg;
    public static final String cachedStringBh = AppConfig.defaultStringBh;

    /**
     * Must run before anything reads these fields. A later call re-reads every resource and
     * overwrites appUpdateUrl even if online config had replaced it.
     */
    public static void initResourceStrings() {
        appUpdateUrl = ResourceUtil.getString(R.string.url_app_update);
        aboutUsUrl = ResourceUtil.getString(R.string.url_about_us);
        refundPolicyUrl = ResourceUtil.getString(R.string.url_refund_policy);
        // The single format argument is the API version followed by &mt=4; for example, a version
        // of 3 gives the argument 3&mt=4 for the resource's placeholder.
        servicePolicyUrl = String.format(ResourceUtil.getString(R.string.url_service_policy), new Object[]{apiVersionF + "&mt=4"});
        rootTitle = ResourceUtil.getString(R.string.book_shelf_root_title);
        gameClassTitle = ResourceUtil.getString(R.string.game_class);
        // Built after both parts are read; for example, the titles Shelf and Games give
        // Shelf/Games.
        shelfGamePath = rootTitle + "/" + gameClassTitle;
        webApiVersion = ResourceUtil.getInteger(R.integer.VER_WEB_API);
    }
}
