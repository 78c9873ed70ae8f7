/*
 * Application subclass that, in the main process only, fills shared static state and starts
 * subsystems in a fixed order: notification channel, system property, Bootstrap, the process
 * check, tracker, settings, the first-install flag, initComponents and DeferredStartup.
 * initComponents loads configuration, device id, payment settings, library environment, version,
 * channel and screen size, and runs BackgroundInitTask off the main thread. It then registers the
 * connectivity receiver, the media button receiver, the service manager, skins, the home watcher
 * and lifecycle callbacks. Public statics such as appContext, mainHandler, deviceId and channel
 * are set during these steps. A small soft-referenced layout cache is also kept in static state.
 */
package com.tormelin;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Base64;
import android.view.accessibility.AccessibilityManager;

import com.tormelin.bookread.text.MediaButtonReceive;
import com.tormelin.bookread.text.localviewcache.LocalViewCache;
import com.tormelin.cartoon.AppSettings;
import com.tormelin.changdulib.util.LogSetup;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.env.LibEnvironment;
import com.tormelin.common.AltPayKeys;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.modelInterfaceImpl.StateObserverImpl;
import com.tormelin.download.url.DownloadUrlManager;
import com.tormelin.home.ConnectChangeBroadcastReceiver;
import com.tormelin.skin.SkinManager;
import com.tormelin.tracker.ActionTracker;
import com.tormelin.util.UtilSetup;
import com.tormelin.util.Utils;
import com.ralmetix.app.PayAppSettings;
import com.ralmetix.commonInterface.CommonInterfaceManager;
import com.ralmetix.protocol.base.CommonConfig;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.ref.SoftReference;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ApplicationInit extends Application {

	/**
	 * Default value until onCreate replaces it with getPackageName(), which happens in the main
	 * process only.
	 */
	public static String appPackageName = "com.tormelin";
	
	/**
	 * Set before the process check, so secondary processes have it too.
	 */
	public static Context appContext;

	/**
	 * 主进程中的 Handler,默认是在主线程中初始化
	 */
	public static Handler mainHandler;

	// 渠道号
	public static String channel = "";

	/**
	 * 屏幕尺寸
	 */
	public static String screenSize;

	public static boolean hasNetwork;

	/**
	 * Comes from PackageInfo.versionName, and stays null if the package lookup fails.
	 */
	public static String appVersionName;

	/**
	 * Filled from AppConfig2.webApiVersion, not from the package versionCode.
	 */
	public static String appVersionCode;

	/**
	 * Replaced by Utils.getOrCreateGuidFile() in initComponents.
	 */
	public static String deviceId = "00000000";

	/**
	 * App是否已经初始化
	 */
	public static boolean inited = false;

	public static boolean debugMode = false;

	public static boolean isBackground = false;

	/**
	 * 是否是Android主进程
	 */
	public static boolean mainProcess = true;

	// view缓存
	static HashMap<String, SoftReference<LocalViewCache>> localViewCache;

	public static String signatureHash;

	public static long launchTime;

	/** The guid of this install, read once by the request writer. */
	public static String xguid;

	/** True on the first start after the install, until the guide has shown its pages. */
	public static boolean isFirstInstall;

	/** Whether the home screen has been shown in this process. */
	public static boolean launched;

	/** Seed of the session id, taken at the start. */
	public static long sessionSeed = System.currentTimeMillis();

	/** The tab that the home screen opened on, when it was not the shelf. */
	public static int startPage;

	/**
	 * Held in a static field so the registered callbacks object stays referenced; set only on API
	 * 14 and above.
	 */
	private static AppLifecycleCallbacks lifecycleCallbacks;
	
	/**
	 * Created once and registered in initComponents for connectivity changes.
	 */
	private ConnectChangeBroadcastReceiver connectChangeReceiver;
	
	/**
	 * Both are kept so that unregisterMediaButton can unregister the same ComponentName that was
	 * registered.
	 */
	private AudioManager audioManager;
	private ComponentName mediaButtonReceiver;

	/**
	 * On API 26 and above, registers a channel whose id is the current process name; this runs
	 * before the main-process check, so each process registers its own channel.
	 */
	private void createNotificationChannel2() {
		// 创建通知渠道
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// 使用默认重要性
			NotificationChannel channel = new NotificationChannel(
					getCurrentProcessName(this), getApplicationContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);

			//设置渠道描述
			channel.setDescription("");
			//将渠道添加到通知管理者中
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}
	}
	
	@Override
	public void onCreate() {
		createNotificationChannel2();
		
		try {
			// Well-known JDK property that lets HttpURLConnection set headers it normally
			// restricts; it is set before any other startup step.
			System.setProperty("sun.net.http.allowRestrictedHeaders", "true");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onCreate();

		appContext = getApplicationContext();

		// Runs in every process; any Throwable is printed so startup continues.
		try {
			Bootstrap.init(this);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		String processName = getCurrentProcessName(this);
		// A secondary process such as com.x:remote, whose name differs from com.x, stops here and
		// skips all later setup; a null process name also stops here.
		if (processName == null || !processName.equals(getPackageName())) {
			Logger.error("application init  should not on " + processName);
			return;
		}

		ActionTracker.init(this);

		ActionTracker.begin();

		if (mainHandler == null) {
			// Created once on the main looper, so posts from any thread run on the main thread.
			mainHandler = new Handler(Looper.getMainLooper());
		}
		
        appPackageName = getPackageName();

		AppSettings.init(this);

		// true until the guide has shown its pages (GuideActivity writes it)
		isFirstInstall = getSharedPreferences("PushInfo", 0).getBoolean("isFirstInstall", true);
		
		// initComponents must finish before DeferredStartup.run, since both run on this thread in
		// sequence.
		initComponents();

		DeferredStartup.run(this);
	}

	private void initComponents() {

		// Each step that can fail is wrapped on its own, so one failure doesn't stop the rest of
		// the setup.
		try {
			AppConfig.init();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		try {
			AppConfig2.initResourceStrings();
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// Overwrites the placeholder with the id from Utils.getOrCreateGuidFile().
		deviceId = Utils.getOrCreateGuidFile();

		try {
			DownloadUrlManager.getInstance().init(this);
		} catch (Throwable t) {
			t.printStackTrace();
		}

		// 初始化支付配置
		initPayConfig();

		StartupHelper.init(this);

		// Uses appPackageName, which onCreate has already set from getPackageName().
		LibEnvironment.setPackageName(appPackageName);

		LibEnvironment.setConfig(AppConfig3.getInstance().getLibConfig());
		LibEnvironment.setContext(appContext);

		ToastUtil.init();

		LogSetup.init(appContext, 2);

		CommonInterfaceManager.INSTANCE.registStateObserver(
				1, new StateObserverImpl());
		Logger.setLevel(31);

		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					appPackageName, 0);
			appVersionName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Converts the API version number to text, so a value of 7 becomes "7".
		appVersionCode = Integer.toString(AppConfig2.webApiVersion);

		// Read from the manifest only while channel is still empty, so a value set earlier is
		// kept.
		if (TextUtils.isEmpty(channel)) {
			channel = Utils.readChannelFromManifest(appContext);
		}

		int[] wh = Utils.getScreenSize();
		// Joins the two values with an x, so {1080, 1920} becomes "1080x1920".
		screenSize = wh[0] + "x" + wh[1];
		
		BackgroundInitTask task = new BackgroundInitTask(this);    
    	// On API 11 and above the task goes straight to the thread pool; older devices wrap it in
    	// BackgroundInitAsyncTask.
    	if (Build.VERSION.SDK_INT >= 11) {
    		AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		} else {
			new BackgroundInitAsyncTask(this,task).execute();
		}

		try {
			if (connectChangeReceiver == null)
				connectChangeReceiver = new ConnectChangeBroadcastReceiver();

			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			// A registration failure is logged and startup carries on without the receiver.
			registerReceiver(connectChangeReceiver, filter);
		} catch (Exception e) {
			Logger.printException(e);
		}
		
		// On the first call both fields are null, so the unregister does nothing before the new
		// registration.
		unregisterMediaButton();
        registerMediaButton();
        
		AppServiceManager.getInstance().register(this);
		
		// fix Accessibility exception in jellybean
		fixAccessibilityState(appContext);
		
		// Copied after AppConfig.init has run earlier in this method.
		PayAppSettings.payMode = AppConfig.payMode; 
		
		UtilSetup.init();

		SkinManager.init(appContext);
		
		HomeWatcherReceiver.register(this);
		
		if (Build.VERSION.SDK_INT >= 14) {
			// registerActivityLifecycleCallbacks first exists at API 14, which is why older
			// devices skip this.
			lifecycleCallbacks = new AppLifecycleCallbacks(this);
			registerActivityLifecycleCallbacks(lifecycleCallbacks);
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		try {
			// Installs the secondary dex files before onCreate runs, so classes stored there can
			// be loaded; failures are printed.
			MultiDex.install(base);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	final void initX5Environment() {
        X5PreInitCallback cb = new X5PreInitCallback(this);
        
        // The listener is set before initX5Environment starts, so it can receive the load events;
        // any Throwable from the SDK calls is printed.
        QbSdk.setTbsListener(new X5TbsListener(this));
        
        try {
        	QbSdk.allowThirdPartyAppDownload(true);
        	QbSdk.initX5Environment(getApplicationContext(), QbSdk.WebviewInitType.FIRSTUSE_AND_PRELOAD, cb);
		} catch (Throwable e) {
			e.printStackTrace();
		}
        
    }

	@Override
	public void onTerminate() {
		// Unregisters the home watcher and releases the tracker before the platform's own
		// onTerminate.
		HomeWatcherReceiver.unregister(this);
		
		if (lifecycleCallbacks != null) {
			lifecycleCallbacks = null;
		}
		
		ActionTracker.release(this);

		super.onTerminate();
	}

	// 初始化支付配置
	private void initPayConfig() {
		// Each payment value is copied from app resources into CommonConfig.
		CommonConfig.payAppId = getResources().getInteger(R.integer.PAY_APP_ID);
		CommonConfig.payVersion = getResources().getString(R.string.PAY_VER);
		CommonConfig.merchandiseId = getResources().getInteger(R.integer.PAY_MERCHANDISEID);
		CommonConfig.coinPayId = getResources().getInteger(R.integer.PAY_COIN_PAY_ID);
		CommonConfig.wxAppId = getResources().getString(R.string.wxapp_id);
		
		// When enabled, the alternative keys replace the wxAppId read from resources and also set
		// the partner id and key.
		if(AppConfig.useAltPayKeys) {
			CommonConfig.wxAppId = AltPayKeys.wxAppId;
			CommonConfig.wxPartnerId = AltPayKeys.partnerId;
			CommonConfig.wxPartnerKey = AltPayKeys.partnerKey;
		}
		
		CommonConfig.merchandiseName = appContext.getResources().getString(
				R.string.ipay_readicon_merchandisename);
		CommonConfig.coinName = appContext.getResources().getString(
				R.string.ipay_readicon_coin_name);
	}

	/**
	 * 读取图片资源
	 * 
	 * @param id
	 * @return
	 */
	public static Bitmap loadResourceBitmap(int id) {
		// Returns null when decoding throws; decodeResource can also return null for data it
		// cannot decode.
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			return BitmapFactory.decodeResource(
					appContext.getResources(), id, options);
		} catch (Exception e) {
			Logger.printError(e);
		}
		return null;
	}

	public static void setStartPage(int page) {
		startPage = page;
	}

	public static void preloadViewCache(int layoutId) {
		if (localViewCache == null) {
			localViewCache = new HashMap<String, SoftReference<LocalViewCache>>();
		}
		// Stops when the map already holds five or more entries; otherwise the layout is loaded
		// off the main thread.
		if (localViewCache.size() > 4)
			return;

		ViewCacheLoadTask task = new ViewCacheLoadTask(
				layoutId);
		if (Build.VERSION.SDK_INT >= 11) {
			AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
		} else {
			new ViewCacheAsyncTask(task).execute();
		}
	}

	/**
	 * Creates the map if it is missing, so callers always get a non-null map.
	 */
	public static HashMap<String, SoftReference<LocalViewCache>> getViewCacheMap() {
		if (localViewCache == null) {
			localViewCache = new HashMap<String, SoftReference<LocalViewCache>>();
		}

		return localViewCache;
	}

	public static void clearViewCache() {
		if (localViewCache != null) {
			localViewCache.clear();
			// After this the map is null until getViewCacheMap or preloadViewCache creates it
			// again, which putViewCache relies on.
			localViewCache = null;
		}
	}

	public static void putViewCache(String layoutName, LocalViewCache viewCache) {
		// A new entry replaces any old one with the same name; if more than five others remain,
		// one of them is evicted at random, so puts alone keep the map at six entries at most.
		localViewCache.remove(layoutName);
		if (localViewCache.size() > 5) {
			List<String> cacheList = new ArrayList<String>(
					localViewCache.keySet());
			// Math.random() is below 1, so the index falls in 0..size-1; for example, with six
			// keys it ranges from 0 to 5.
			int rand = (int) Math.floor(Math.random() * cacheList.size());

			localViewCache.remove(cacheList.get(rand));
		}

		// The garbage collector may clear soft references under memory pressure, so readers must
		// handle a reference whose value is null.
		SoftReference<LocalViewCache> cacheRef = new SoftReference<LocalViewCache>(
				viewCache);
		localViewCache.put(layoutName, cacheRef);
	}
	
	/**
     * 注册广播监听
     */
    public void registerMediaButton() {
    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mediaButtonReceiver = new ComponentName(getPackageName(), MediaButtonReceive.class.getName());
		// Registers the MediaButtonReceive component with the audio service to receive media
		// button events.
		audioManager.registerMediaButtonEventReceiver(mediaButtonReceiver);		
	}
    
    /**
     * 去除注册
     */
    public void unregisterMediaButton() {
    	// Does nothing until registerMediaButton has set both fields.
    	if (audioManager != null && mediaButtonReceiver != null) {
    		audioManager.unregisterMediaButtonEventReceiver(mediaButtonReceiver);
    	}
    }
    
	/**
	 * fix Accessibility state exception
	 */
	private void fixAccessibilityState(Context mContext) {
		try {
			// 只对android 4.2系统做处理
			if (Build.VERSION.SDK_INT == 17 && mContext != null) {
				AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
				if (!am.isEnabled()) return;
				Method method = am.getClass().getDeclaredMethod("setState", int.class);
				method.setAccessible(true);
				method.invoke(am, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (Error e) {
			e.printStackTrace();
		}
	}
	
	private String getCurrentProcessName(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = mActivityManager.getRunningAppProcesses();
		if (null == runningAppProcesses)
			return null;
		// Returns the name of the entry whose pid matches this process, or null when the list is
		// null or no entry matches.
		for (ActivityManager.RunningAppProcessInfo entry : runningAppProcesses) {
			if (entry.pid == android.os.Process.myPid() && entry.processName != null)
				return entry.processName;
		}
		return null;
	}
	
	private void printKeyHash() {
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			// Logs a Base64 SHA-1 digest of each signing certificate at error level; lookup and
			// algorithm failures are ignored.
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				Logger.error("KeyHash:" + Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {

		}
	}
	
}
