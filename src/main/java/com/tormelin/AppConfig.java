package com.tormelin;

import java.util.HashMap;
import java.util.Map;

/**
 * Build switches of the app and the defaults that AppConfig2 starts from.
 */
public class AppConfig {

	/** Debug builds log more, show prices and the hidden entries. */
	public static final boolean DEBUG = false;

	public static final boolean TEST_AD = false;

	public static final boolean logEnabled = DEBUG;

	public static final boolean defaultDebugMode = DEBUG;

	public static boolean forceShowEntries = DEBUG;

	public static final boolean restrict18 = false;

	public static final boolean useAltPayKeys = false;

	public static final boolean featureSwitch = true;

	public static final boolean FOLDER_PICK_ENABLED = true;

	public static final boolean sortDialogEnabled = true;

	public static final boolean SUPPORT_TTS = true;

	public static final boolean CHECK_TTS_PLUGIN = true;

	public static final boolean SHOW_VOICE_BUTTON = true;

	public static final int payMode = 0;

	public static final String PACKAGE_NAME = "com.tormelin";

	public static final String PRIMARY_VALUE = "1";

	public static final String SECONDARY_VALUE = "2";

	public static final int configCode = 1;

	public static final String configName = "default";

	/** Pages of the shelf guide. */
	public static final int guidePageCount = 3;

	/** Empty file at the storage root that marks an installed copy. */
	public static final String startupFileName = ".tormelin_startup";

	/** Folder of the downloaded UMD books, under the storage root (see StoragePaths). */
	public static final String BOOK_DIR = "Tormelin/download/";

	public static final String analyticsAppKey = "YOUR_APP_KEY";

	public static final String analyticsChannelId = "default";

	/** The app's content server; the request URLs below are built on it. */
	public static final String defaultApiBaseUrl = "http://api.bookhost.example";

	public static final String defaultApiUrlPrefix = defaultApiBaseUrl + "/";

	public static final String defaultApiUrlSuffix = ".ashx";

	public static final String defaultApiReqUrls = defaultApiBaseUrl + "/api.ashx";

	public static final int defaultApiVersion = 30;

	public static final Map<String, String> defaultApiHeaders = new HashMap<String, String>();

	public static final String defaultShareBaseUrl = defaultApiBaseUrl + "/share.aspx?";

	public static final String defaultMdnsName = "BookTransfer";

	public static final String defaultMdnsType = "_http._tcp.local.";

	/** The find tab's page. */
	public static final String defaultStringBb = defaultApiBaseUrl + "/find.aspx";

	public static final String defaultStringBc = "";

	public static final String defaultStringBd = "";

	public static final String defaultStringBg = "";

	public static final String defaultStringBh = "";

	public static final String wifiTransferZipUrl = defaultApiBaseUrl + "/resource/wifitransfer.zip";

	public static final String circleUrl = defaultApiBaseUrl + "/circle/index.aspx";

	public static final String vipActionUrl = "ndaction:tovipcenter(" + defaultApiReqUrls + "?actionid=40071)";

	/** Replaced by the "feedback_url" online value. */
	public static String feedbackUrl = defaultApiBaseUrl + "/feedback.aspx";

	/** When the app started, and how long the last book took to open from then. */
	public static long startTime;

	public static long openDuration;

	public static void init() {
		startTime = System.currentTimeMillis();
	}
}
