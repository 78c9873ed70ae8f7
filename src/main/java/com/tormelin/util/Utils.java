/*
 * Static helpers used across the reader app, most of them working through the global
 * ApplicationInit.appContext, which must be set before they run. Many methods are thin readers and
 * writers of SharedPreferences flags, mostly in the "setting" file, and several keep day-based
 * counters by comparing a stored timestamp's calendar day with today's. Others parse and build
 * query-style URLs by splitting on '&', convert between dp, sp and px, drive the soft keyboard,
 * and reach API-level-specific View and Window calls through reflection. The session id is kept
 * both in a file on external storage and in preferences, and getSessionId copies the preference
 * value back into the file when the file is empty. A few static fields carry state between calls:
 * sRunningCount, sCachedRealSize, which getRealScreenSize must fill before isScreenMeasured and
 * getScreenLevel report anything, sUpdateFlags and sLastDstat.
 */
package com.tormelin.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.StatisticsHelper;
import com.tormelin.AppConfig;
import com.tormelin.bookread.epub.EpubInfoActivity;
import com.tormelin.bookread.epub.EpubItem;
import com.tormelin.bookread.epub.EpubParser;
import com.tormelin.bookread.epub.EpubRechargeActivity;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookshelf.BookShelfActivity;
import com.tormelin.bookshelf.BookShelfItemHelper;
import com.tormelin.bookshelf.BookShelfItemHelper.BookShelfItem;
import com.tormelin.AppConfig2;
import com.tormelin.changdulib.util.DeviceUtil;
import com.tormelin.changdulib.Logger;
import com.tormelin.changdulib.util.PrefsUtil;
import com.tormelin.changdulib.util.StringUtil;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.BitmapUtil;
import com.tormelin.common.CoverDrawable;
import com.tormelin.common.ToastUtil;
import com.tormelin.common.UrlUtil;
import com.tormelin.common.data.DataPullover;
import com.tormelin.bookshelfdb.DbManager;
import com.tormelin.download.DownloadManager;
import com.tormelin.home.AdvItem;
import com.tormelin.home.Changdu;
import com.tormelin.home.SignNotificationScheduler;
import com.tormelin.layout.LayoutListenerRegistry;
import com.tormelin.netprotocol.NdDataHelper;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ActivityInfo;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style1;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.recharge.RechargeSuccessActivity;
import com.tormelin.setting.ReadSettings;
import com.tormelin.zone.ShowInfoBrowserActivity;
import com.tormelin.zone.ndaction.NdActionExecutor;
import com.tormelin.zone.ndaction.NdAction.ActionParams;
import com.tormelin.zone.sessionmanage.UserSession;
import com.tormelin.zone.sessionmanage.UserSessionDao;
import com.tormelin.zone.sessionmanage.UserSessionInfo;
import com.tormelin.zone.style.StyleActivity;
import com.tormelin.zone.style.ZoneConfig;
import com.ralmetix.util.AppContextHolder;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds only static members; the private constructor below keeps it from being instantiated.
 */
public class Utils
{
	/**
	 * Maps an index to another index; getResourceIdWithResolver passes it the length of the type
	 * string and uses the result as the resource name suffix.
	 */
	public interface IndexResolver
	{
		int resolve(int index);
	}
	
	/**
	 * Returns the index unchanged, so getResourceId uses the type string's length itself as the
	 * suffix.
	 */
	public static class IdentityIndexResolver implements IndexResolver
	{
    	@Override
    	public int resolve(int index)
    	{
    		return index;
    	}
	}	
	
	
	/**
	 * This method is used to check whether this thread is MainThread or not!!!
	 * @return
	 * 			true - This thread is MainThread.
	 * 			false - Not MainThread
	 */
	public static final boolean isMainThread()
	{
	    // True only when called on the thread that owns the main looper; isOnMainThread further
	    // down gets the same answer by comparing loopers instead of threads.
	    return Thread.currentThread() == Looper.getMainLooper().getThread();
	}
	
	/**
	 * Tries the normal library lookup first and, if that fails, an absolute path under
	 * SYSTEM_LIB_DIR; for "foo" the second try loads "/system/lib/libfoo.so". Both link errors are
	 * swallowed, so false is the only sign that neither attempt worked.
	 */
	public static boolean loadNativeLibrary(String libName) {
		try {
			System.loadLibrary(libName);
			return true;
		} catch (UnsatisfiedLinkError e) {
			//just catch this exception, not load library
		}
		
		StringBuffer sb = new StringBuffer(SYSTEM_LIB_DIR).append("lib").append(libName).append(".so");

		try {
			System.load(sb.toString());
			return true;
		} catch (UnsatisfiedLinkError e) {
			//just catch this exception, not load library
		}
		
		return false;
	}

	/**
	 * 记录软件启动次数，到了10次就杀死进程
	 */	
	public static final void recordAppLaunch() {
		// The count lives in sRunningCount once read; the sentinel -1 means it has not been loaded
		// yet, so only the first call in a process reads RUNNING_COUNT_KEY from the
		// "SYSTEM_SETTING" file.
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("SYSTEM_SETTING", Context.MODE_PRIVATE);
		sRunningCount = sRunningCount >= 0 ? sRunningCount : sp.getInt(RUNNING_COUNT_KEY, 0);
		sRunningCount ++;
		// On reaching 10 the counter is reset to 0 and committed before the kill, so the next
		// start counts from zero; for example a stored 9 becomes 10 on this call, is saved as 0,
		// and the process ends.
		if (sRunningCount >= 10) {
			sRunningCount = 0;
			sp.edit().putInt(RUNNING_COUNT_KEY, sRunningCount).commit();
			try {
				// The analytics agent is told first because killProcess does not return to let it
				// run later.
				MobclickAgent.onKillProcess(ApplicationInit.appContext);
				android.os.Process.killProcess(android.os.Process.myPid());  
				// Reached only if killProcess returned; any Throwable from the three calls is
				// logged and the method returns normally with the counter already saved as 0.
				System.exit(0);
			} catch (Throwable e) {
				Logger.error(e);
			}
		} else {
			sp.edit().putInt(RUNNING_COUNT_KEY, sRunningCount).commit();
		}
	}
	
	/**
	 * Get channel id from mmiap.xml.
	 */
	public static String readChannelFromManifest(Context context) {
		// The fixed default returned when no channel text is found or the found text is empty.
		String strData = "0000000000";
		String strChannel = "";
		// Read through the class loader's resources, not the asset manager; a missing file skips
		// parsing and falls through to the default.
		InputStream inputStream = context.getClass().getClassLoader().getResourceAsStream("mmiap.xml");
		if (inputStream!=null){
			try {
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream);
				NodeList nodes = doc.getElementsByTagName("data");
				// For each "data" element the i-th "channel" element's first child text is taken,
				// so the last pass wins; an exception inside the loop is caught below and leaves
				// strChannel at the value from the previous pass.
				for (int i=0; i<nodes.getLength(); i++) {
					Node node = doc.getElementsByTagName("channel").item(i).getFirstChild();
					strChannel = node.getNodeValue();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				try{
					if(inputStream != null){
						inputStream.close();
					}
				}catch(Exception e){
					Logger.warn(e);
				}
			}
		}
		// Surrounding whitespace is trimmed from the channel text before it is returned.
		strData = (false == TextUtils.isEmpty(strChannel))?strChannel.trim() : strData;
		return strData;
	}
	
	/**
	 * Save sessionid.
	 */
	public static synchronized void saveSessionId(String sessionId, Context c) {
		// Writes the file first and then preferences; being synchronized on the class, it cannot
		// interleave with getSessionId or appendSessionParams.
		writeSidFile(sessionId);
		PrefsUtil.saveSessionId(sessionId, c);
	}
	
	/**
	 * setFeatureInt only works after the activity requested FEATURE_CUSTOM_TITLE; the lookup below
	 * then needs R.id.custom_title inside R.layout.title, and its parent must be a FrameLayout or
	 * the cast throws.
	 */
	public static synchronized void setupCustomTitle(Window w, Activity a) {
		w.setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.title);
		
		//Adjust layout dynamically.
		RelativeLayout customTitle = 
				(RelativeLayout) a.findViewById(R.id.custom_title);
		FrameLayout fl = (FrameLayout) customTitle.getParent();
		// Removes the padding the title's parent frame adds around the custom title.
		fl.setPadding(0, 0, 0, 0);
	}
	
	public static synchronized void findCustomTitle(Activity a){
		RelativeLayout customTitle = 
			(RelativeLayout) a.findViewById(R.id.custom_title);
		
	}
	
	/**
	 * Only the bitmap is applied; an exception from drawing a recycled bitmap is logged instead of
	 * being thrown to the caller.
	 */
	public static void setImageSafely(ImageView imgView, Drawable d1, Bitmap bitmap) {
		try {
			imgView.setImageBitmap(bitmap);
		} catch (Exception ex) {
			Logger.error("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
			Logger.error(ex);
		}
	}
	
	public static void showTransition(ImageView view, Drawable startDrawable, Drawable endDrawable) {
		// Any null argument makes this a no-op rather than an exception.
		if (view == null || startDrawable == null || endDrawable == null) {
			return;
		}
		
		try {
			// The cross-fade is set as the view's background, not its image, and runs over 300 ms.
			TransitionDrawable transition = new TransitionDrawable(new Drawable[]{startDrawable, endDrawable});
			view.setBackgroundDrawable(transition);
			transition.startTransition(300);
		} catch (Exception ex) {
			Logger.error("$$$ Debug Message: GLES20Canvas Cannot draw recycled bitmaps?");
			Logger.error(ex);
		}

	}
	
	/**
	 * Assumes content already holds a query string, since both additions start with '&'. With a
	 * 720x1280 screen and installed version code 1850, "a?x=1" becomes
	 * "a?x=1&resolution=720x1280&ver=5"; "&ver=" is skipped when already present.
	 */
	public static String appendResolutionParams(String content) {
		//Get screen size
		int []sizes = getScreenSize();
		String resolution = sizes[0]+"x"+sizes[1];
		StringBuffer appendedURL = new StringBuffer(content);
		appendedURL.append("&resolution=");
		appendedURL.append(resolution);
		if (!content.contains("&ver=")){
			appendedURL.append("&ver=").append(getVersionCode());
		}
		return appendedURL.toString();
	}
	
	/**
	 * Width then height as the current orientation reports them, from the application's
	 * DisplayMetrics.
	 */
	public static int[] getScreenSize(){
		int[] result = new int[2];
		DisplayMetrics metrics = ApplicationInit.appContext.getResources().getDisplayMetrics();
		result[0] = metrics.widthPixels;
		result[1] = metrics.heightPixels;
		return result;
	}
	
	/**
	 * Filled once by getRealScreenSize and kept for the life of the process, even across rotation;
	 * read by isScreenMeasured and getScreenLevel.
	 */
	static int[] sCachedRealSize;
	
	public static int[] getRealScreenSize(Activity a){
		// The first caller's activity fixes the values for good. On API 17 and later getRealSize
		// includes the system bars; if the method is missing, the array stays {0, 0}, which
		// isScreenMeasured treats as not measured.
		if(sCachedRealSize == null){
			sCachedRealSize = new int[2];
			if (Build.VERSION.SDK_INT >= 17) {
		        Point realSize = new Point();
		        try {
		        	a.getWindowManager().getDefaultDisplay().getRealSize(realSize);
		        	sCachedRealSize[0] = realSize.x;
		        	sCachedRealSize[1] = realSize.y;
		        }catch(NoSuchMethodError e){
		        	Logger.info("it can't work");
		        }
		    } else {
		    	// Before API 17 the display metrics are used instead, so the cached size follows
		    	// the orientation at the time of this first call.
		    	DisplayMetrics dm = a.getResources().getDisplayMetrics();
		    	sCachedRealSize[0] = dm.widthPixels;
		    	sCachedRealSize[1] = dm.heightPixels;
		    }
		}
		return sCachedRealSize;
	}


	/**
	 * Maps the installed version code to 5 (1800 - 1899) or 6.
	 */
	public static int getVersionCode() {
		// Any installed code from 1800 to 1899 maps to 5 and everything else to 6; 1850 gives 5,
		// while 1799 and 1900 give 6. A failed lookup sets 1901, which also yields 6.
		int result = 0;
		try {
			PackageManager manager = ApplicationInit.appContext.getPackageManager();
			PackageInfo packageInfo = manager.getPackageInfo(ApplicationInit.appContext.getPackageName(), 0);
			result = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			result = 1901;
		}
		
		if (result < 1900 && result >= 1800) {
			result = 5;
		} else {
			result = 6;
		}
		return result;
	}
	
	/**
	 * Retrieve packagename of current application.
	 */
	public static String getAppPackageName() {
		return ApplicationInit.appContext.getPackageName();
	}
	
	public static final String BACKSLASH = "\\";
	
	public static String getDeviceInfo() {
		return PrefsUtil.getDeviceInfo();
	}

	
	/**
	 * Preferences file holding the purchase and CM hint flags below.
	 */
	public static final String USER_DATA_PREFS = "USERDATA";
	private static final String CHARGE_CONFIRM_PREFS = "charege_comfirm";
	private static final String CHARGE_CONFIRM_FLAG = "charege_comfirm_flag";
	public static final String PURCHASE_NO_HINT_KEY = "ro_purchasenohint";
	/**
	 * Key of the launch counter in the "SYSTEM_SETTING" preferences file.
	 */
	public static final String RUNNING_COUNT_KEY = "code_Running_count";
	/**
	 * Directory prefix used by loadNativeLibrary's fallback.
	 */
	private static String SYSTEM_LIB_DIR = "/system/lib/";
	public static final String PRIMARY_CONFIG_VALUE = AppConfig.PRIMARY_VALUE;
	public static final String SECONDARY_CONFIG_VALUE = AppConfig.SECONDARY_VALUE;

	/**
	 * -1 marks the launch count as not yet read from preferences.
	 */
	private static int sRunningCount = -1;

	public static int sCachedValue = 0;
	
	/**
	 * Synchronized with the other session methods. With a session id, "h/x?" plus id "s1" and
	 * device id D becomes "h/x?sessionId=s1&MobileKey=D&sign=md5(D)&ver=V&mt=4"; without one, the
	 * MobileKey pair starts the query instead.
	 */
	public static synchronized String appendSessionParams(String url) {
		StringBuffer sb = new StringBuffer(url);
		String sessionId = null;
		// Only a null id takes the else branch; an empty string still produces a "sessionId="
		// parameter with no value.
		if (getSessionIdCompat(ApplicationInit.appContext) != null) {
			sessionId = getSessionIdCompat(ApplicationInit.appContext);
			if (url.endsWith("?")) {
				sb.append("sessionId=").append(sessionId);
			} else {
				sb.append("&sessionId=").append(sessionId);
			}	
			
			String deviceInfo = DeviceInfo.getDeviceId();
			// The sign is the MD5 of the raw device id, so a server can check that the two values
			// match.
			String key = NetWriter.getMd5String(deviceInfo);
			sb.append("&MobileKey=").append(deviceInfo);
			sb.append("&sign=").append(key);	
		} else {
			String deviceInfo = DeviceInfo.getDeviceId();
			String key = NetWriter.getMd5String(deviceInfo);
			if (url.endsWith("?")) {
				sb.append("MobileKey=").append(deviceInfo);
			} else {
				sb.append("&MobileKey=").append(deviceInfo);
			}
			sb.append("&sign=").append(key);
		}
		
		// Every result ends with the web API version and the constant mt=4, whichever branch ran.
		return sb.append("&ver=" + AppConfig2.webApiVersion).append("&mt=4").toString();
	}
	
	public static final String HTTP_PREFIX = "http://";
	public static final String HTTPS_PREFIX = "https://";
	
	/**
	 * If the user's sdcard exists, then the sessionId is saved in it!<br>
	 */
	public static synchronized String getSessionId(Context c){
		// The file on external storage is the primary source; preferences are the fallback, and a
		// non-empty preference value is written back into the file so later reads find it there.
		String sessionId = readSidFile();
		if(StringUtil.isEmpty(sessionId)){
			sessionId = PrefsUtil.getSessionId(c);
			if(!StringUtil.isEmpty(sessionId)){
				writeSidFile(sessionId);
			}
		}
		return sessionId;
	}
	
	/**
	 * The file name embeds AppConfig2.apiVersionF, so each API version keeps its own id; only the
	 * first line is read, and a missing or unreadable file yields "".
	 */
	private static String readSidFile(){
		String sessionId = "";
		String preSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		File sidFile = new File(preSdcardPath + ".tIdConf/" +".init_" + AppConfig2.apiVersionF + "_sid.cfg");
		// Creating the parent directory here is a side effect of every read.
		sidFile.getParentFile().mkdirs();
		BufferedReader fin=null;
		try {
			fin = new BufferedReader(new FileReader(sidFile));
			String temp = fin.readLine();
			if(temp!=null){
				sessionId = temp;
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(fin!=null){
				try {
					fin.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sessionId;
	}
	
	/**
	 * Uses the same path as readSidFile; that path must stay in step with it or saved ids will not
	 * be found.
	 */
	private static void writeSidFile(String sessionId){
		String preSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
    	File guidFile = new File(preSdcardPath + ".tIdConf/" +".init_" + AppConfig2.apiVersionF + "_sid.cfg");
    	guidFile.getParentFile().mkdirs();
    	RandomAccessFile fout = null;
    	try {
    		guidFile.createNewFile();
    		fout = new RandomAccessFile(guidFile, "rw");
    		// Truncating first keeps a shorter new id from leaving the tail of a longer old one;
    		// the id is written without a newline in the platform default charset.
    		fout.setLength(0);
    		fout.write((sessionId).getBytes());
    	} catch (Exception e) {
    		e.printStackTrace();
		}finally{
			if(fout!=null){
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public static void writeAssetFile(Context c, String fileName,String content) throws IOException{
		PrefsUtil.writeAssetFile(c, fileName, content);
	}
	
	/**
	 * True for the default font (FZLTH.ZIP) exists.<br>
	 * False for the default font (FZLTH.ZIP) did not exist.<br>
	 */
	public static boolean hasDefaultFont() {
		// Looks in the assets "font" folder for "FZLTH.ZIP", ignoring case; an IOException leaves
		// the result false.
		boolean result = false;
		try{
			String[] zp = ApplicationInit.appContext.getAssets().list("font");
			if(zp!=null&&zp.length>0){
				for(int i=0;i<zp.length;i++){
					String name = zp[i];
					if(!TextUtils.isEmpty(name)&&name.equalsIgnoreCase("FZLTH.ZIP")){
						result = true;
						break;
					}
				}
			}
		}catch(IOException e){
			Logger.error(e);
		}finally{
			// Runs in finally, so the outcome is logged on both the success and the IOException
			// path.
			Logger.error("Has default font or not ? " + (result?"Yes!":"No!"));
		}
		return result;
	}
	
	/**
	 * Keeps the helper class from being created.
	 */
	private Utils(){
		
	}
	
	/**
	 * Wraps the simple class name in brackets, so String.class gives "[String]".
	 */
	public static String getClassTag(Class<?> cls) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		sb.append(cls.getSimpleName());
		sb.append("]");
		return sb.toString();
	}
	
	public static int getIntPref(String key, int defValue) {
		return PrefsUtil.getInt(key, defValue);
	}	
	
	public static long getLongPref(String key, long defValue) {
		return PrefsUtil.getLong(key, defValue);
	}
	
	public static final String convertString(String src) {
		return PrefsUtil.convertString(src);
	}	
	
	public static String getDeviceKey() {
		return PrefsUtil.getDeviceKey();
	}
	
	public static Drawable getDrawableById(int resId, Context context){
		return PrefsUtil.getDrawable(resId, context);
	}
	
	public static void setFlag(boolean isLoading, Context context) {
		PrefsUtil.setFlag(isLoading, context);
	}	
	
	public static boolean isConnected(Context context) {
		return PrefsUtil.isConnected(context);
	}
	
	public static void setOrientation(int rotation) {
		PrefsUtil.setOrientation(rotation);
	}		
	
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PAUSED = 2;
	public static String sDefaultCode = "444553";
	
	
	/**
	 * The url is lowercased but the resource suffixes are not, so only lower-case entries can ever
	 * match; a null url returns false without reading the resource.
	 */
	public static boolean endsWithAnySuffix(String url, int resId) {
		if (url == null) {
			return false;
		}
		String[] suffix = ApplicationInit.appContext.getResources().getStringArray(resId);
		for (String pref : suffix) {
			if (url.toLowerCase().endsWith(pref)) {
				return true;
			}
		}
		return false;
	}
	
	public static int indexOfPrefix(String url, ArrayList<String> value) {
		return PrefsUtil.indexOfPrefix(url, value);
	}
	
	/**
	 * Both of these wrappers go through the synchronized getSessionId, so they read the file and
	 * may rewrite it.
	 */
	public static String getSessionIdCompat(Context context) {
		return getSessionId(context);
	}
	
	public static String getCurrentSessionId() {
		return getSessionId(ApplicationInit.appContext);
	}
	
	public static int getCacheCount() {
		return PrefsUtil.getCacheCount();				
	}
	
	/**
	 * When the url parses as ActionParams, only its parameter part is searched. The first
	 * '&'-segment whose key, compared case-insensitively, is bookname, jname, cartoonname or name
	 * wins, and its value is URL-decoded. "p?a=1&bookname=A%20B&bookid=7" gives "A B"; with no
	 * name the bookid value, or "", is returned.
	 */
	public static String getBookNameFromUrl(String url)
	{
		if ((url == null) || (url.equals("")))
			return null;
		
		String bookName = null;
		String sUrl = url;
		
		ActionParams params = null;
		params = ActionParams.parse(url);
		if (params != null)
			sUrl = params.getParameter();
		
		if (sUrl == null)
			return null;
		
		// The segment before the first '&' still carries any path and '?', so a key placed right
		// after '?' does not start its segment and is not matched.
		String[] args = sUrl.split("&");
		
		for (String s : args)
		{
			if (s.toLowerCase().startsWith("bookname="))
			{
				bookName = URLDecoder.decode(s.substring("bookname=".length()));
				if (bookName == null)
					bookName = s.substring("bookname=".length());
				break;
			} else if (s.toLowerCase().startsWith("jname=")) {
				bookName = URLDecoder.decode(s.substring("jname=".length()));
				if(bookName == null){
					bookName = s.substring("jname=".length());
				}
				break;
			} else if (s.toLowerCase().startsWith("cartoonname=")) {
				bookName = URLDecoder.decode(s.substring("cartoonname=".length()));
				if(bookName == null){
					bookName = s.substring("cartoonname=".length());
				}
				break;
			} else if (s.toLowerCase().startsWith("name=")) {
				// Only this branch guards the decoding with a try; on an exception bookName keeps
				// the raw value taken just above.
				bookName = s.substring("name=".length());
				try {
					bookName = URLDecoder.decode(bookName);
					if (bookName == null)
						bookName = s.substring("name=".length());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				break;
			}
		}
		if (TextUtils.isEmpty(bookName)) {
			return getBookIdFromUrl(url);
		}
		return bookName;
	}
	
	/**
	 * Returns the first bookid value exactly as written, not decoded, or "" when there is none;
	 * the same ActionParams unwrapping as getBookNameFromUrl applies.
	 */
	public static String getBookIdFromUrl(String url)
	{
		if ((url == null) || (url.equals("")))
			return "";
		
		String sUrl = url;
		
		ActionParams params = null;
		params = ActionParams.parse(url);
		if (params != null)
			sUrl = params.getParameter();
		
		String[] args = sUrl.split("&");
		
		for (int i = 0; i < args.length; i++)
		{
			String s = args[i]; 
			if (s.toLowerCase().startsWith("bookid="))
				return s.substring("bookid=".length());
		}
		
		return "";
	}
	
	/*
	 * 获取参数
	 */
	public static String getUrlParam(String url, String para)
	{
		if ((url == null) || (url.equals("")) || TextUtils.isEmpty(para))
			return "";

		String sUrl = url;

		ActionParams params = null;
		params = ActionParams.parse(url);
		if (params != null)
			sUrl = params.getParameter();
		
		if (TextUtils.isEmpty(sUrl))
			return "";

		String[] args = sUrl.split("&");

		for (int i = 0; i < args.length; i++) {
			String s = args[i];
			// para.length() + 1 skips the key and its '=' sign, whatever case the url used for the
			// key.
			if (s.toLowerCase().startsWith(para.toLowerCase() + "="))
				return s.substring(para.length() + 1);
		}

		return "";
	}
	
	public static String getRegexMatch(String r) throws PatternSyntaxException {
		return PrefsUtil.getRegexMatch(r);
	}
	
	/**
	 * Defaults to true: the hint stays enabled until setPurchaseHintEnabled(false) is stored for
	 * the current key.
	 */
	public static boolean isPurchaseHintEnabled() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		return sp.getBoolean(getPurchaseHintKey(), true);
	}	
	
	public static void setPurchaseHintEnabled(boolean enable) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		sp.edit().putBoolean(getPurchaseHintKey(), enable).commit();
	}
	
	/**
	 * The temporary flag sits under the same key plus "Tmp" and defaults to false, unlike the main
	 * flag.
	 */
	public static boolean isPurchaseHintTmp() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		return sp.getBoolean(getPurchaseHintKey()+"Tmp", false);
	}
	
	/**
	 * The CM flag prefixes the same per-user key with "CM_" and also defaults to true.
	 */
	public static boolean isCmHintEnabled() {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		return sp.getBoolean("CM_" + getPurchaseHintKey(), true);
	}
	
	public static void setCmHintEnabled(boolean enable) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		sp.edit().putBoolean("CM_" + getPurchaseHintKey(), enable).commit();
	}
	
	public static void setPurchaseHintTmp(boolean enable) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences(USER_DATA_PREFS, Context.MODE_PRIVATE);
		sp.edit().putBoolean(getPurchaseHintKey()+"Tmp", enable).commit();
	}	
	
	
	/**
	 * A logged-in user with id "42" gets "ro_purchasenohint42", so each account keeps its own
	 * flags; logged out, the bare key is shared.
	 */
	private static String getPurchaseHintKey() {
		return UserSession.isLoggedIn()?PURCHASE_NO_HINT_KEY+UserSession.getCurrentUser().getUserId():PURCHASE_NO_HINT_KEY;
	}	
	
	/**
	 * This and the following getter and setter pairs keep single strings in the "setting" file;
	 * each getter returns "" until its setter has run.
	 */
	public static void setAdInfo(String adInfo){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putString("adinfo", adInfo);
		editor.commit();
	}
	
	public static String getAdInfo(){
		SharedPreferences sharedPath;
		String sAdInfo = "";
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
					
		sAdInfo  = sharedPath.getString("adinfo", "");
		return sAdInfo;
	}
	
	public static void setAdImgStr(String str){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putString("adimgstr", str);
		editor.commit();
	}
	
	public static String getAdImgStr(){
		SharedPreferences sharedPath;
		String sAdInfo = "";
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
					
		sAdInfo  = sharedPath.getString("adimgstr", "");
		return sAdInfo;
	}	
	
	public static void setSignTime(String time){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putString("signtime", time);
		editor.commit();
	}
	
	public static String getSignTime(){
		SharedPreferences sharedPath;
		String sAdInfo = "";
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
					
		sAdInfo  = sharedPath.getString("signtime", "");
		return sAdInfo;
	}
	
	public static void setSignText(String text){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putString("signtext", text);
		editor.commit();
	}
	
	public static String getSignText(){
		SharedPreferences sharedPath;
		String sAdInfo = "";
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
					
		sAdInfo  = sharedPath.getString("signtext", "");
		return sAdInfo;
	}	
	

	/**
	 * Offers plain text through the system chooser titled from R.string.share_chooser_title, so
	 * the user picks the target app each time.
	 */
	public static void shareText(Activity a, String title, String text){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		String chooserTitle = a.getResources().getString(R.string.share_chooser_title);
		a.startActivity(Intent.createChooser(intent, chooserTitle));
	}
	
	public static String formatText(String str) {
		return PrefsUtil.formatText(str);
	}
	
	/**
	 * True once at least UpdateHour hours have passed since lastUpdateTime in the "PushInfo" file;
	 * with both missing the elapsed time always reaches 0 hours, so the first check is true.
	 */
	public static boolean shouldUpdatePush(Context c)
	{
		SharedPreferences sharedPath;
		int UpdateHour = 0;
		long lastUpdate = 0;
			
		sharedPath = c.getSharedPreferences("PushInfo",0);
		
		UpdateHour  = sharedPath.getInt("UpdateHour", 0);
	
		lastUpdate = sharedPath.getLong("lastUpdateTime", 0);
		
		// The hour count times 3,600,000 is int arithmetic, exact for values up to 596; 2 hours
		// gives 7,200,000 ms.
		if (System.currentTimeMillis() - lastUpdate >= UpdateHour*60*60*1000)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * For strings longer than five characters whose fifth character is a space, the first four are
	 * dropped and the space kept: "abcd efg" becomes " efg". Shorter strings come back unchanged
	 * and a null string throws.
	 */
	public static String trimPrefixSpace(String str) {

		String s;
		if (str.length() <= 5)
			return str;
		s = str.substring(0, 5);
		if (s.charAt(4) == ' ') {
			s = str.substring(4);
		} else {
			s = str;
		}
		return s;
	}

	/**
	 * Same test as trimPrefixSpace but drops the space too: "abcd efg" becomes "efg".
	 */
	public static String trimPrefixSpaceFully(String str) {

		String s;
		if (str.length() <= 5)
			return str;
		s = str.substring(0, 5);
		if (s.charAt(4) == ' ') {
			s = str.substring(5);
		} else {
			s = str;
		}
		return s;
	}
	
	public static int getDefaultPadding(){
		// 19 dp rounded to the nearest pixel; at density 2 that is 38.0 + 0.5, truncated to 38.
		return (int) (Utils.dpToPx(19) + 0.5f);
	}
	
	public static int dpToPxInt(float value) {
		// Adding 0.5 before the cast rounds rather than truncates: 3 dp at density 1.5 is 4.5 +
		// 0.5, giving 5.
		return (int) (dpToPx(value) + 0.5f);
	}
	
	public static float dpToPx(float value) {
		float scaledPx = value;
		// Without an application context the value is returned unscaled, as if one pixel equalled
		// one dp.
		if(ApplicationInit.appContext != null){
			scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					ApplicationInit.appContext.getResources().getDisplayMetrics());
		}
		return scaledPx;
	} 
	
	public static float spToPx(float value) {
		float scaledPx = value;
		if(ApplicationInit.appContext != null){
			scaledPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
					ApplicationInit.appContext.getResources().getDisplayMetrics());
		}
		return scaledPx;
	} 
	
	public static int getDimenPx(int id){
		// The dimension resource is rounded to the nearest whole pixel, the same way as dpToPxInt.
		return (int) (ApplicationInit.appContext.getResources().getDimension(id) + 0.5F);
	}

	/**
	 * Falls back from DeviceInfo to DownloadManager's id and finally to the system's ANDROID_ID,
	 * taking the first that is not empty.
	 */
	public static String getDeviceUniqueId() {
		String deviceID = DeviceInfo.getDeviceId();
		if (TextUtils.isEmpty(deviceID))
			deviceID = DownloadManager.getDeviceId();
		
		if (TextUtils.isEmpty(deviceID))
			return getAndroidId();
		
		return deviceID;
	}
	
	public static String getAndroidId() {
		return Settings.Secure.getString(ApplicationInit.appContext.getContentResolver(), 
				Settings.Secure.ANDROID_ID); 
	}
	
    /**
     * 0 when the activity, its window or its attributes are missing, so the two mode tests below
     * then compare against 0.
     */
    public static int getSoftInputMode(Activity activity)
    {
		if (activity != null)
		{
			Window win = activity.getWindow();
			if (win != null)
			{
				WindowManager.LayoutParams attr = win.getAttributes();
				if (attr != null)
				{
					return attr.softInputMode;
				}
			}
		}
    	
    	return 0;
    }
    
	public static boolean isAdjustMode(Activity activity, int nAdjust) 
	{
		int nSoftInputMode = getSoftInputMode(activity);
		
		// 0x00f0 is the adjust part of the mode (SOFT_INPUT_MASK_ADJUST); for ADJUST_RESIZE |
		// STATE_HIDDEN, 0x12, it leaves 0x10.
		return ((nSoftInputMode & 0x00f0) == nAdjust);
	}
	
	public static boolean isStateMode(Activity activity, int nVisibility) 
	{
		int nSoftInputMode = getSoftInputMode(activity);
		// 0x000f is the visibility-state part of the mode (SOFT_INPUT_MASK_STATE); 0x12 gives 0x2.
		return ((nSoftInputMode & 0x000f) == nVisibility);
	}
	
	public static void setSoftInputMode2(Activity activity, int mode)
	{
		if (activity != null)
		{
			activity.getWindow().setSoftInputMode(mode);
		}
	}
	
    /**
     * Needs a focused view for its window token; with no focus getCurrentFocus returns null, the
     * exception is swallowed and the keyboard stays open.
     */
    public static void hideSoftInput(Activity activity)
    {
    	if (activity != null)
    	{
    		try
    		{
    			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
    			View v = activity.getCurrentFocus();
    			IBinder token = v.getWindowToken();
    			imm.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
    		}
    		catch (Exception ex)
    		{
    			//ignore
    		}
    	}
    } 
    
	public static void hideKeyboardDelayed(View who, long delayMs)
	{
		// A new HideKeyboardHandler is built for the view each call and sent an empty message that
		// arrives after delayMs.
		new HideKeyboardHandler(who).sendEmptyMessageDelayed(0, delayMs);
	}
    
	public static void hideKeyboard(View who)
	{
		if (who != null)
		{
			// Focus is dropped first, then the keyboard is hidden with flags 0, which is not
			// limited to implicitly shown keyboards.
			who.clearFocus();
			    		
			InputMethodManager inputManager = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(who.getWindowToken(), 0);
		}
	}
	
	public static void hideKeyboardIfActive(View who)
	{
		if (who != null)
		{
			InputMethodManager inputManager = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);

			// isActive() without a view asks whether any view holds the input method, so the hide
			// is skipped only when none does.
			if (inputManager.isActive())
				inputManager.hideSoftInputFromWindow(who.getWindowToken(), 0);
		}
	}

	public static void showKeyboardDelayed(View who, long delayMs)
	{
		new ShowKeyboardHandler(who).sendEmptyMessageDelayed(0, delayMs);
	}

	public static void showKeyboardIfAccepting(View who)
	{
		if (who != null)
		{
			InputMethodManager inputManager = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Shows forcibly, but only while the input method reports it is accepting text.
			if (inputManager.isAcceptingText())
				inputManager.showSoftInput(who, InputMethodManager.SHOW_FORCED);
		}
	}

	public static void showKeyboardIfActive(View who)
	{
		if (who != null)
		{
			InputMethodManager inputManager = (InputMethodManager) ApplicationInit.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive())
				inputManager.showSoftInput(who, InputMethodManager.SHOW_FORCED);
		}
	}	
	
	public static void forceShowKeyboard(Context app, View who, boolean delay)
	{
		if (app != null && who != null)
		{
			InputMethodManager inputManager = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Asks twice in a row, once through showSoftInput and once through a toggle; with
			// delay a third attempt follows 250 ms later through ForceShowKeyboardHandler.
			inputManager.showSoftInput(who, InputMethodManager.SHOW_FORCED);
			inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			
			if (delay)
			{
				new ForceShowKeyboardHandler(who).sendEmptyMessageDelayed(0, 250);
			}
		}
	}	
	
	public static boolean checkStorageAvailable(long sizeInKB, int messageId)
	{
		// The shift turns kilobytes into bytes before the check: 4 becomes 4096. A messageId of 0
		// shows the default shelf-space message.
		boolean  available = StoragePaths.hasAvailableSpace(sizeInKB <<= 10);
		if (!available)
		{
			ToastUtil.show(messageId == 0 ? R.string.availale_not_enough_shelf : messageId);
		}
		
		return available;
	}
	
	public static void clearTable(SQLiteDatabase db, String tableName)
	{
		try
		{
			// Null where-clause and arguments delete every row while keeping the table; failures
			// are only logged at debug level.
			db.delete(tableName, null, null);
		}
		catch (Exception ex)
		{
			Logger.debug(ex);
		}
	}
	
	/**
	 * The two SQL LIKE wildcard characters; both have no special meaning as regular expressions,
	 * so replaceAll treats them literally.
	 */
	public final static String ESCAPE_CHARS[] = new String[]{"_", "%"};
	
	public static String escapeRegex(String text)
	{
		String result = text;
		if(!TextUtils.isEmpty(result)){
			for(String regex : ESCAPE_CHARS){
				// The Java literal is two backslashes, which replaceAll's replacement reads as one
				// literal backslash; "a_b%" becomes "a\_b\%".
				result = result.replaceAll(regex, "\\\\"+regex);
			}
			
		}
		return result;
	}
	
	public static String getDayNightLabel()
	{
		String result = (ReadSettings.getInstance().isDayMode()) ? ApplicationInit.appContext.getString(R.string.set_label_day) : ApplicationInit.appContext.getString(R.string.set_label_night);
		// Builds "<day or night label>_<custom color label>" from the current read mode.
		return result + "_" + ApplicationInit.appContext.getString(R.string.custom_color);
	}

	/**
	 * Both combined day and night forms map back to the bare custom-color label; any other value,
	 * including null, passes through.
	 */
	public static String normalizeColorLabel(String labelValue)
	{
		String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
		
		String day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + customColor;
		String night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + customColor;
		
		if (day.equals(labelValue) || night.equals(labelValue))
			labelValue = customColor;
		
		return labelValue;
	}
	
	public static boolean isCustomColorLabel(String labelValue)
	{
		boolean result = false;
		
		if (labelValue != null)
		{		
			String customColor = ApplicationInit.appContext.getString(R.string.custom_color);
			
			String day = ApplicationInit.appContext.getString(R.string.set_label_day) + "_" + customColor;
			String night = ApplicationInit.appContext.getString(R.string.set_label_night) + "_" + customColor;
			
			// Accepts the bare label and both mode-prefixed forms; a null label gives false.
			result = labelValue.equals(customColor) || labelValue.equals(day) || labelValue.equals(night);
		}
		
		return result;
	}
	
	public static String stripExtension(String filename) {
	    // Cuts at the last dot anywhere in the string: "a.b.txt" gives "a.b", ".hidden" gives "",
	    // and "dir.v2/file" gives "dir".
	    int i = filename.lastIndexOf('.');
	    if (i >= 0)
	    {
	    	filename = filename.substring(0,i);
	    }
	    
	    return filename;
	}
	
	public static boolean isAppInBackground() {
		boolean isInBackground = false;
		ActivityManager am = (ActivityManager) ApplicationInit.appContext.getSystemService(Context.ACTIVITY_SERVICE);
		
		// Only the process named exactly like the package counts; any importance other than
		// IMPORTANCE_BACKGROUND is reported as foreground, and no match at all gives false.
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
			if (processInfo.processName.equals(ApplicationInit.appContext.getPackageName())) {
				if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					isInBackground = true;
					Logger.info(String.format("Background App: %s", processInfo.processName));
				}  else {
					isInBackground = false;
					Logger.info(String.format("Foreground App:%s", processInfo.processName));
				}
				break;
			}
		}
		
		return isInBackground;
	}
	
    /**
     * 0 when the package is not installed.
     */
    public static int getVersionCodeOf( String packageName ){
        int versionCode = 0;
        try {
            PackageManager pm = ApplicationInit.appContext.getPackageManager();
            PackageInfo arcpackageinfo = pm.getPackageInfo( packageName, 0 );
            versionCode = arcpackageinfo.versionCode;
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
        }
        return versionCode;
    }	
    
    
    /**
     * True when currentVersion compares higher than the installed versionName, and also when the
     * package is missing; a null currentVersion gives false if the package is installed.
     */
    public static boolean isVersionNewer( String packageName,String currentVersion){
        boolean isNewerVersion = false;
        try {
            PackageManager pm = ApplicationInit.appContext.getPackageManager();
            PackageInfo arcpackageinfo = pm.getPackageInfo( packageName, 0 );
            String installedVersion = arcpackageinfo.versionName;
            
            if((currentVersion != null) && compareVersionNames(currentVersion, installedVersion) > 0){
            	isNewerVersion = true;
            }
        } catch ( PackageManager.NameNotFoundException e ) {
            e.printStackTrace();
            isNewerVersion = true;
        }
        return isNewerVersion;
    }
    
    /**
     * Compares dot-separated parts numerically, treating missing parts as "0": "1.10" beats "1.9",
     * and "1.0" equals "1". A part that is not a number falls back to a case-insensitive text
     * comparison, so "1.a" is less than "1.b".
     */
    private static int compareVersionNames(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i].trim() : "0";
            String y = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Long.valueOf(x).compareTo(Long.valueOf(y));
            } catch (NumberFormatException e) {
                c = x.compareToIgnoreCase(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
    
    public static boolean isWeChatInstalled()
    {
    	// Just isPackageInstalled with the fixed package name given in the call.
    	return isPackageInstalled(ApplicationInit.appContext, "com.tencent.mm");
    }
    
    public static boolean isPackageInstalled(Context context, String packageName)
    {
    	boolean result = false;
    	try
    	{
    		PackageManager pm = context.getPackageManager();
    		// A missing package throws NameNotFoundException, which is logged and leaves false.
    		PackageInfo info = pm.getPackageInfo(packageName, 0);
    	    result = info != null;
	    } 
    	catch (PackageManager.NameNotFoundException e) 
	    {
	    	Logger.debug(e);
	    }
    	
    	return result;
    }
    
    public static void installApk(Context context, String filePath)
    {
    	if (context != null) {
    		Intent intent = new Intent(); 
    		intent.setAction("android.intent.action.VIEW"); 
    		Uri uri = null;
    		
    		if (Build.VERSION.SDK_INT >= 24 ) {
    			uri = FileProvider.getUriForFile(context, "com.jr.xiaoandushu.fileProvider", new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
    		} else {
    			// Older releases take the plain file uri; both branches add NEW_TASK so a
    			// non-activity context can start the installer.
    			uri = Uri.parse("file://" + filePath);
        		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
    		}
    		
    		// A failure to start the installer is printed, not thrown.
    		intent.setDataAndType(uri, "application/vnd.android.package-archive"); 
    		try {
    			context.startActivity(intent); 
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public static void uninstallApp(Context context, String packageName) {
    	if (context != null) {
    		// No NEW_TASK flag is added, so the context should be an Activity.
    		Uri packageUri = Uri.parse("package:" + packageName);
    		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
    		context.startActivity(uninstallIntent);
    	}
    }
    
    public static void openUrlOrNdAction(Activity activity, String ndAction, boolean checkUrl){
    	if(!TextUtils.isEmpty(ndAction)){
    		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(activity);
    		// The action executor gets the first chance; only when it does not handle the string
    		// is the text opened as a page in ShowInfoBrowserActivity.
    		if(!executor.dispatch(ndAction, checkUrl)){
    			Intent intent = new Intent(activity, ShowInfoBrowserActivity.class);
    			String newUrl = ndAction;
    			if(ndAction.startsWith("www.")){
    				newUrl = "http://" + ndAction;
    			}
				newUrl= UrlUtil.appendRequestTag(activity, newUrl);
    			intent.putExtra("code_visit_url", newUrl);
    			activity.startActivity(intent);
    		}
    	}
    }

	public static int dpToPxSimple(float dp) {
		DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();

		// Density multiply with rounding: 10 dp at density 2.75 is 27.5 + 0.5, giving 28.
		return (int) (dp * dm.density + 0.5f);
	}

/**
 * sp转换成px
 * 
 * @param spValue
 *            值
 * @return 像素值
 */
	@Deprecated
	public static float spToPxDeprecated(Context context, float spValue) {
		// Takes the display metrics from the passed context instead of the application context
		// used by spToPx.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * sp转换成px
	 * 
	 * @param spValue
	 *            值
	 * @return 像素值
	 */
	public static float spToPxApp(float spValue) {
		// Unlike spToPx, this requires the application context to be set.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, ApplicationInit.appContext.getResources().getDisplayMetrics());
	}

/**
 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
 */
	public static int dpToPxCtx(Context context, float dpValue) {
		// Same rounding as dpToPxSimple, with the density read from the given context.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

/**
 * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
 */
	public static int pxToDp(float pxValue) {
		final float scale = ApplicationInit.appContext.getResources().getDisplayMetrics().density;
		// 45 px at density 3.0 is 15.0 + 0.5, truncated to 15.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Any TypedValue unit, scaled with the application's display metrics.
	 */
	public static float applyDimension(int unit, float raw) {
		final DisplayMetrics dm = ApplicationInit.appContext.getResources().getDisplayMetrics();

		return TypedValue.applyDimension(unit, raw, dm);
	}

	/**
	 * Same as applyDimension with the caller's context supplying the metrics.
	 */
	public static float applyDimensionCtx(Context context, int unit, float raw) {
		final DisplayMetrics dm = context.getResources().getDisplayMetrics();

		return TypedValue.applyDimension(unit, raw, dm);
	}
	
	
	/**
	 * Sets FLAG_HARDWARE_ACCELERATED on the window, looked up by reflection.
	 * 
	 * @param w
	 * 		The window with LayoutParams
	 */
	public static void enableHardwareAccel(final Window w) {
		// Below API 11 the flag does not exist, so the method returns with no effect.
		if (w == null || Build.VERSION.SDK_INT < 11) {
			//If the target is null or android sdk version less than api-level 11,
			//then this method will be return directly with no effects.
			return;
		}
		try {
			@SuppressWarnings("rawtypes")
			Class paramLayoutClz = WindowManager.LayoutParams.class;
			Field field = paramLayoutClz.getField("FLAG_HARDWARE_ACCELERATED");
			// For a static field the object argument is ignored, so the new LayoutParams only
			// satisfies the call's signature.
			int flag = field.getInt(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			//Just apply flag value to the window
			w.setFlags(flag, flag);
		}catch(Exception ex) {
			//Print error message
			Logger.error("** Older OS, no HW acceleration anyway! **");
		}
	}
	
	public static void setLayerTypeSimple(View v, int type) {
		// Passes a null Paint, so the layer uses no paint of its own.
		Utils.setLayerType(v, type, null);
	}

	public static void setLayerType(View v, int type, Paint paint) {
		//If the param is null, then return directly!!!
		if (v == null || Build.VERSION.SDK_INT < 11) {
			return;
		}
		//use api-level >= 11
		try {
			// Looked up by reflection so the class still loads on releases without the API 11
			// method; a missing method logs one message and other failures log at debug level.
			Method m = View.class.getMethod("setLayerType", int.class, Paint.class);
			m.invoke(v, type, paint);
		}catch(NoSuchMethodException ex) {
			Logger.error("** Older OS, no HW acceleration anyway! **");
		}catch(Exception ex) {
			Logger.debug(ex);
		}
	}
	
	public static boolean isViewHardwareAccelerated(final View v) {
		boolean result = false;
		//If the param is null, then return directly!!!
		if (v == null || Build.VERSION.SDK_INT < 11) {
			return result;
		}
		//use api-level >= 11
		try {
			// Reflective for the same reason as setLayerType; any failure leaves the result false.
			Method m = View.class.getMethod("isHardwareAccelerated");
			result = (Boolean)m.invoke(v);
		}catch(NoSuchMethodException ex) {
			Logger.error("** Older OS, no HW acceleration anyway! **");
		}catch(Exception ex) {
			Logger.debug(ex);
		}
		return result;
	}

	public static boolean isCanvasHardwareAccelerated(final Canvas cv) {
		boolean result = false;
		//If the param is null, then return directly!!!
		if (cv == null || Build.VERSION.SDK_INT < 11) {
			return result;
		}
		//use api-level >= 11
		try {
			// Same reflective pattern for Canvas; false on a null canvas, an old release or any
			// failure.
			Method m = Canvas.class.getMethod("isHardwareAccelerated");
			result = (Boolean)m.invoke(cv);
		}catch(NoSuchMethodException ex) {
			Logger.error("** Older OS, no HW acceleration anyway! **");
		}catch(Exception ex) {
			Logger.debug(ex);
		}
		return result;
	}
	
    /**
     * 
     * @param evt
     *        MotionEvent to check
     * @return
     *        true - if event happens in edge
     *        false -  otherwise.
     */
    public static boolean isTouchOutOfBounds(final MotionEvent evt) {
    	// An edge of 0 means only pointers outside the cover area count.
    	return Utils.isTouchInEdge(evt, 0);
    }
    
	public static boolean isTouchInEdge(MotionEvent evt, int v_edge) {
		boolean result = false;
		if (evt != null) {
			int count = evt.getPointerCount();
			// The bounds come from the shared CoverDrawable instance, not from the view that got
			// the event.
			CoverDrawable cd = CoverDrawable.getInstance();
			for(int i = 0; i < count; ++i) {
				//get the x, y position
				float x = evt.getX(i);
				float y = evt.getY(i);
				
				//if touching border, then return value.
				if ((x > cd.width - v_edge) || (x < v_edge) || 
					(y > cd.height - v_edge) || (y < v_edge)) {
		        	Logger.error( "** E.R.R.O.R **");
					result = true;
					break;
				}
			}
		}
		return result;
	}


	public static boolean isGifFile(final String filePath) {
		boolean bGif89a= false;
		FileInputStream fileInputStream =null;
		try {
			fileInputStream = new FileInputStream(filePath);
			// Only the first 16 bytes are read; a shorter file leaves the rest at 0, which fails
			// the eighth-byte test.
			byte header[]=new byte[16];
			fileInputStream.read(header);
			// The file must start with the characters "GIF8" and its eighth byte must be at least
			// 2; any read error leaves false.
			if( header[0]=='G' 
			           && header[1] == 'I' 
			           && header[2] == 'F' 
			           && header[3] == '8' 
			           && header[7] >= 2
			           ) {
				bGif89a= true;
			}
		} catch (Exception e) {
			Logger.error(e);
		} finally{
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Logger.error(e);
				}
			}
		}
		return bGif89a;
	}
	
	public static void launchMainActivity(Context context){  
		Intent intent = new Intent(Intent.ACTION_MAIN);  
        intent.addCategory(Intent.CATEGORY_LAUNCHER);  
        // The home activity is named by its class-name string, so renaming that class needs this
        // string changed too.
        ComponentName cn = new ComponentName(context.getPackageName(),"com.tormelin.home.Changdu");  
        intent.setComponent(cn);  
        // NEW_TASK lets a non-activity context launch it; RESET_TASK_IF_NEEDED brings back an
        // existing task rather than stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        context.startActivity(intent);											
	}
	
	public static void dispatchNdAction(Activity activity, String ndAction, boolean checkUrl){
		NdActionExecutor executor = NdActionExecutor.createNdActionExecutor(activity);
		// Unlike openUrlOrNdAction there is no browser fallback; an action the executor does not
		// handle is dropped.
		executor.dispatch(ndAction, checkUrl);
	}
	
	public static void startActivityNewTask(Context c, Class<?> claz){
		Intent intent = new Intent(c, claz);
		// REORDER_TO_FRONT brings an existing instance forward; no NEW_TASK flag is set, so c
		// should be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		c.startActivity(intent);
	}
	
	public static void hideActionBar(Activity activity){
		try {
			// Reflection keeps this loadable where getActionBar does not exist; a null action bar
			// ends in an exception that is logged at debug level.
			Method getActionBarMethod = Activity.class.getMethod("getActionBar");
			Object actionBar = getActionBarMethod.invoke(activity);
			Method hide = actionBar.getClass().getMethod("hide");
			hide.invoke(actionBar);
		} catch (Exception e) {
			Logger.debug(e);
		}
	}
	
	public static void hideNavigationBarForModel(View view){
		// Only the two model names listed here get the navigation bar hidden.
		if(Build.MODEL.equals("M040")||Build.MODEL.equals("M351")){
			hideNavigationBar(view);
		}
	}
	
	public static void hideNavigationBar(View view){
		try {
			// Both the method and the flag constant are looked up reflectively; the static field
			// is read with a null object.
			Method method = View.class.getMethod("setSystemUiVisibility", int.class);
			Field field = View.class.getField("SYSTEM_UI_FLAG_HIDE_NAVIGATION");
			method.invoke(view, field.get(null));
		} catch (Exception e) {
			Logger.debug(e);
		}
	}
	
	public static void setProgressField(ProgressBar progressBar, String fieldName, int value){
		if(progressBar != null){
			try {
				// Only fields declared on ProgressBar itself are found, not on its superclasses;
				// every failure is silently ignored.
				Field field = ProgressBar.class.getDeclaredField(fieldName);
				if(field != null){
					field.setAccessible(true);
					field.setInt(progressBar, value);
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	/**
	 * 检测屏幕是否锁定。
	 */
	public static final boolean isKeyguardLocked(Context ctx) {
		KeyguardManager km = (KeyguardManager) ctx.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the keyguard restricts input, which is how both lock checks define "locked".
		return km.inKeyguardRestrictedInputMode();
	}
	
	/**
	 * 检测屏幕是否锁定。
	 */
	public static final boolean isKeyguardLockedNow() {
		KeyguardManager km = (KeyguardManager) ApplicationInit.appContext.getSystemService(Context.KEYGUARD_SERVICE);
		return km.inKeyguardRestrictedInputMode();
	}	
	
	/**
	 * 设置是否开启调试选项参数
	 * 
	 * @param what
	 *            标志类型
	 * @param flags
	 *            标志值
	 */
	public static final void setDebugFlags(int what, int flags) {
		DebugFlags.set(what, flags);
	}

	/**
	 * 检测是否开启某个调试选项
	 * 
	 * @param what
	 *            标志类型
	 * @param flags
	 *            标志值
	 * @return true：开启调试
	 */
	public static final boolean hasDebugFlags(int what, int flags) {
		return DebugFlags.has(what, flags);
	}

	/**
	 * 检测是否开启某个调试选项
	 * 
	 * @param what
	 *            标志类型
	 * @return 是否开启了调试
	 */
	public static final boolean isDebugEnabled(int what) {
		return DebugFlags.isEnabled(what);
	}
	
    
    public static final boolean isBitmapValid(Drawable d)
    {
    	// d must be a BitmapDrawable or null; a drawable of another type throws
    	// ClassCastException. True only for a present bitmap that is not recycled.
    	if ((d != null) && (((BitmapDrawable) d).getBitmap() != null) && (!((BitmapDrawable) d).getBitmap().isRecycled()))
    		return true;
    	else
    		return false;
    }

    public static final boolean isNdFile(File file)
    {
		// The extension test runs on the lowercased absolute path, so ".NDL" also matches.
		String l = file.getAbsolutePath().toLowerCase();
    	return l.endsWith(".ndl") ||  l.endsWith(".ndb");
    }    
    
    public static final void startStyleActivity(Context c, String url){
    	if(c!=null && !TextUtils.isEmpty(url)){
   			// The url travels in the "code_visit_url" extra to the activity that
   			// getStyleActivityClass chooses.
   			Intent intent = new Intent(c, getStyleActivityClass(url));
   			intent.putExtra("code_visit_url", url);
   			c.startActivity(intent);
    	}
    }
    
    public static final void openChangduHome(Context context, String url){
    	if(context!=null && !TextUtils.isEmpty(url)){
    		Intent intent = new Intent(context, Changdu.class);
    		// REORDER_TO_FRONT reuses a running home activity, which receives the url in
    		// "intent_url".
    		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    		intent.putExtra("intent_url", url);
    		context.startActivity(intent);
    	}
    }
    
    public static final String buildReadByteAction(int readType, String bookId, String dstat){
    	NetWriter netWriter = new NetWriter();
		netWriter.append("id", bookId);
		netWriter.append("type", readType);
		// An empty dstat is replaced by BookChapterRequest.BOOK_TYPE_DEFAULT before the request
		// url is built.
		netWriter.append("dstat", TextUtils.isEmpty(dstat) ? BookChapterRequest.BOOK_TYPE_DEFAULT : dstat);
		// The protocol 8001 url goes through ZoneConfig.passThrough and is wrapped as
		// "ndaction:readbyte(...)" for the action executor.
		String passThrough = ZoneConfig.passThrough(netWriter.url(8001));
    	return "ndaction:readbyte(" + passThrough + ")";
    }
    
    public static final String buildReadByteActionDefault(int readType, String bookId){
    	return buildReadByteAction(readType, bookId, "");
    }
    
	public static Class<? extends Activity> getStyleActivityClass(String url){
		// Every url maps to StyleActivity.
		return StyleActivity.class;
	}
	
	public static boolean isNotBookShelf(Activity a) {
		if (a == null)
			return false;
		// A null activity gives false, so null is never reported as "not the bookshelf".
		return !(a instanceof BookShelfActivity);
	}
	
	public static boolean isTextViewerActivity(Activity a, int orientation) {
		// False for the "M032" model, a null activity or any other activity type; only a
		// TextViewerActivity on other models gives true.
		if (Build.MODEL.equals("M032") ||
				a == null || !(a instanceof TextViewerActivity))
		{
			return false;
		}
		
		TextViewerActivity ta = (TextViewerActivity)a;
		
		return true;
	}
	
    public static final boolean isOnMainThread()
    {
        return Looper.myLooper() == Looper.getMainLooper();
    }
    
    public static float[] ensureFloatArray(float[] array, int capacity)
    {
    	// A null array gets exactly capacity slots; a too-short one is replaced by an array of
    	// twice the capacity holding a copy of the old values, so length 4 with capacity 6 gives
    	// length 12. Callers must keep the returned array.
    	if (array == null)
    		array = new float[capacity];
    	else if (array.length < capacity)
    	{
    		float[] temp = new float[capacity * 2];
    		for (int i = 0, size = array.length; i < size; i++)
    			temp[i] = array[i];
    		
    		array = temp;
    	}
    	
    	return array;
    }
    
	public static String formatDateTime(long timeInMillis)
	{
		// The two patterns are handed to PrettyDateFormat, which picks between them.
		return new PrettyDateFormat("## HH:mm", "MM-dd HH:mm").format(new Date(timeInMillis));
	}

    public static String formatDateString(String time)
    {
    	if (TextUtils.isEmpty(time))
    	{
    		return "";
    	}

    	String result = "";
    	// Expects "yyyy-MM-dd HH:mm:ss"; a parse failure is logged and "" returned.
    	SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    	try
    	{
        	Date date = fmt.parse(time);
        	if (date != null)
        		result = formatDateTime(date.getTime());
    	}
    	catch (ParseException e)
    	{
    		Logger.error(e);
    	}
    	
    	return result;
    }
    
	public static String formatRelativeDate(String dateTime)
	{
		String result = "";
		try{
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			long timeInMillis = df.parse(dateTime).getTime();
			long milliSeconds = 0;
			Calendar instance = Calendar.getInstance();
			int currentHour = instance.get(Calendar.HOUR_OF_DAY);
			int currentMinute = instance.get(Calendar.MINUTE);
			int currentSecend = instance.get(Calendar.SECOND);
			// Time since today's midnight in ms, at most 86,399,000, so the int product cannot
			// overflow.
			milliSeconds = (currentHour*3600+currentMinute*60+currentSecend)*1000;
			long currentTimeInMillis = instance.getTimeInMillis();
			long intervalTimeInMillis = currentTimeInMillis - timeInMillis;
			// The age is measured against midnight, not 24-hour steps. At 10:00 the bound is
			// 36,000,000 ms, so 20:00 the day before, 14 hours or 50,400,000 ms back, falls under
			// the second bound and is labelled yesterday; a future time gives a negative age and
			// is labelled today.
			if(intervalTimeInMillis < milliSeconds ){
				result = ResourceUtil.getString(R.string.today_string) + formatDate(
						"HH:mm",
						parseDate("yyyy-MM-dd HH:mm:ss", dateTime));
			}else if(intervalTimeInMillis < (milliSeconds+24*3600*1000)){
				result = ResourceUtil.getString(R.string.yesterday_string) + formatDate(
						"HH:mm",
						parseDate("yyyy-MM-dd HH:mm:ss", dateTime));
			}else if(intervalTimeInMillis < (milliSeconds+48*3600*1000)){
				result = ResourceUtil.getString(R.string.before_yesterday_string) + formatDate(
						"HH:mm",
						parseDate("yyyy-MM-dd HH:mm:ss", dateTime));
			}else{
				// Older than the day before yesterday shows the full date; any exception earlier
				// leaves "".
				result = formatDate(
						"yyyy-MM-dd HH:mm",
						parseDate("yyyy-MM-dd HH:mm:ss", dateTime));
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}
    
	public static Date parseDate(String pattern, String dateStr){
		try{
			// null for an empty or null string and for any parse failure, so callers must check
			// the result.
			if(dateStr == null||dateStr.equals("")){
				return null;
			}
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.parse(dateStr);
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
	}
	
	public static String formatDate(String pattern, Date date){
		try{
			// A null date gives "" instead of an exception.
			if(date == null){
				return "";
			}
			SimpleDateFormat format = new SimpleDateFormat(pattern);
			return format.format(date);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return "";
	}
    
	public static long parseDateMillis(String datetime, String pattern) {
		try {
			if (!TextUtils.isEmpty(datetime)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat(pattern);
				Date date = null;
				// 0 is the failure value, which also matches a real epoch time.
				if ((date = dateFormat.parse(datetime)) != null) {
					return date.getTime();
				}
			}
		} catch (ParseException e) {
			Logger.error(e);
		}
		
		// parse fail.
		return 0;
	}
	
	public static String formatFileSize(float fileSize) {
		String val = "";
		// Sizes are bytes; under 1 MiB they show in KB with a floor of 0.01, so 0 gives "0.01 KB"
		// and 1536 gives "1.50 KB". 3,145,728 gives "3.00 MB"; the decimal separator follows the
		// default locale.
		if (fileSize < (1024 * 1024)) {
			fileSize = Math.max(0.01f, fileSize / 1024);
			val = String.format("%.2f KB", fileSize);
		} else if (fileSize < (1024 * 1024 * 1024)) {
			fileSize = fileSize / (1024 * 1024);
			val = String.format("%.2f MB", fileSize);
		} else {
			fileSize = fileSize / (1024 * 1024 * 1024);
			val = String.format("%.2f GB", fileSize);
		}
		return val;
	}
	
	public static String getOrCreateUuid() {
		SharedPreferences sharedPath;
		String autoUUID = null;
		
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		new Random();
		
		// A stored id always wins, so once saved every later call returns the same string.
		autoUUID  = sharedPath.getString("autoUUID", null);
		UUID.randomUUID().toString();
		
		if(TextUtils.isEmpty(autoUUID)){
			autoUUID = DeviceInfo.getDeviceId();
			// An empty device id or one of the listed placeholder values is replaced by a random
			// UUID, which is then saved.
			if(TextUtils.isEmpty(autoUUID)||autoUUID.compareToIgnoreCase("00000000") == 0||autoUUID.compareToIgnoreCase("000000000000000") == 0||autoUUID.compareToIgnoreCase("Unknown") == 0||autoUUID.compareToIgnoreCase("0") == 0){
				autoUUID = UUID.randomUUID().toString();
			}
			saveUuid(autoUUID);
		}
		
		return autoUUID;
	}
	
	public static void saveUuid(String uuid){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);	
		
		Editor editor = sharedPath.edit();
	    editor.putString("autoUUID", uuid);
	    editor.commit();
	}
	
	public static int getMqPriority(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);	
		
		// 0 until setMqPriority stores a value.
		return sharedPath.getInt("mq_priority", 0);
	}
	
	public static void setMqPriority(int mqPriority){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);	
		
		Editor editor = sharedPath.edit();
	    editor.putInt("mq_priority", mqPriority);
	    editor.commit();	    
	}
	
	public static void saveSessionIdAlias(String sessionId) {
		Utils.saveSessionId(sessionId, ApplicationInit.appContext);
	}
	

    public static String buildNdFunctionUrl(String url)
    {
    	if ((url == null) || (url.equals(""))) {
    		return "";
    	}
    	
		int i;
		// "name( a b )" becomes "name('" + encode("a b") + "')". A '(' at the very start, or no
		// '(' at all, encodes the whole string; a '(' with no later ')' leaves the url unchanged.
		int nPos = url.indexOf('(');
		if (nPos > 0) {
			i = url.lastIndexOf(')');
			if (i > nPos) {
				url = url.substring(0, nPos).trim() + "('" + UrlUtil.encode(url.substring(nPos + 1, i).trim()) + "')";
			}
		} else {
			url = UrlUtil.encode(url);
		}
		
		return url;
    }
    public static boolean isSignedInToday(){
    	// 0 or below means no sign-in was recorded.
    	long lastSignMillis = NdDataHelper.getLastSignTime();
    	if(lastSignMillis <= 0){
    		return false;
    	}
    	// Compares calendar days in the default time zone, so signing at 23:59 and checking at
    	// 00:01 gives false.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
    	String lastSignedTime = simpleDateFormat.format(new Date(lastSignMillis));
    	String currentDay = simpleDateFormat.format(new Date(System.currentTimeMillis()));
		if(lastSignedTime.equalsIgnoreCase(currentDay)){
			return true;
		}
		return false;
    }
    
    public static String nonEmptyOrSpace(String text){
    	if(text == null||text.equals("")){
    		// Null and "" both become a single space, for callers that need non-empty text.
    		return " ";
    	}
    	return text;
    }
    
    public static void restartMainIfSingle(Activity activity, boolean isFromRabbitMq){
    	int count = ActivityStack.getInstance().getActivityCount();
    	// Only when this is the sole activity on ActivityStack is the home screen started, so
    	// leaving this page does not end the app.
    	if(count <= 1){
			Intent backIntent = new Intent(activity, Changdu.class);
			backIntent.setAction(Intent.ACTION_MAIN);
			backIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			// The extra is set to true whatever isFromRabbitMq holds.
			backIntent.putExtra("isFromRabbitMq", true);
			activity.startActivity(backIntent);
		}
    }
    
    /**
     * 解析出不带bookid和siteid的书url
     */
	public static String extractBookUrl(String url) {
    	if(TextUtils.isEmpty(url)){
    		return null;
    	}
    	url = url.trim();
		// A "ndaction:readonline(...)" string is unwrapped to the text between the first '(' and
		// the last ')'.
		if(url.startsWith("ndaction:readonline")){
			String action = url.substring("ndaction:readonline".length(), url.length()).trim();
			int indexOfStart = action.indexOf('(');
			int indexOfEnd;
			if (indexOfStart > 0 && (indexOfEnd = action.lastIndexOf(')')) > indexOfStart) {
				url = action.substring(indexOfStart + 1, indexOfEnd);
			} 
		}
		url = url.trim();
		String bookUrl = null;
		// Only http urls yield a result, taken from the first '&' onward; other urls, or an http
		// url with no '&', give null.
		if(url.startsWith("http")){
		int indexOfDot = url.indexOf("&");
		if(indexOfDot > 0){
			bookUrl = url.substring(indexOfDot);
		}
		}
		
		if(!TextUtils.isEmpty(bookUrl)){
			final String bookIdStr = "&bookid=";
			int bookIdIndex = bookUrl.indexOf(bookIdStr);
			if(bookIdIndex > -1){
				int nextIndex = bookUrl.indexOf("&", bookIdIndex + 1);
				if(nextIndex <= 0){
					nextIndex = bookUrl.length();
				}
				bookUrl = bookUrl.replace(bookUrl.substring(bookIdIndex, nextIndex), "");
			}
			final String siteIdStr = "&siteid=";
			int siteIdIndex = bookUrl.indexOf(siteIdStr);
			if(siteIdIndex > -1){
				int nextIndex = bookUrl.indexOf("&", siteIdIndex + 1);
				if(nextIndex <= 0){
					nextIndex = bookUrl.length();
				}
				bookUrl = bookUrl.replace(bookUrl.substring(siteIdIndex, nextIndex), "");
			}
		}
		return bookUrl;
    }
	
	public static void reportUrlReplace(String originHost, String originUrl){
		Map<String, String> params = new HashMap<String, String>();
		params.put("host", originHost);
		String netWorkStatus = getNetworkType();
		params.put("network", netWorkStatus);
		params.put("model", android.os.Build.MODEL);
		try {
			// The installed versionCode becomes a string; a failed lookup sends "0".
			params.put("version", ApplicationInit.appContext.getPackageManager().getPackageInfo(
					ApplicationInit.appContext.getPackageName(), 0).versionCode + "");
		} catch (PackageManager.NameNotFoundException e) {
			params.put("version", "0");
			e.printStackTrace();
		}
		String actionId = getActionId(originUrl);
		params.put("ActionId", actionId);
		// All five values go out as one "url_replace_count" event.
		StatisticsHelper.onEvent(ApplicationInit.appContext, "url_replace_count", params);
	}

	public static boolean isUmengHost(String url) {
		Boolean result = false;
		if (NetWriter.GeUmengHost() != null && NetWriter.GeUmengHost().size() > 0) {
			Iterator it = NetWriter.GeUmengHost().entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				if (url.startsWith("http://" + (String) entry.getKey())) {
					result = true;
					break;
				}
			}
		}
		return result;
	}
	
	public static String getNetworkType(){
		NetworkInfo networkInfo = ((ConnectivityManager)ApplicationInit.appContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		String networkType = "unknown";
		if(networkInfo != null){
			// "TYPE|SUBTYPE" of the active network, for example "MOBILE|LTE"; "unknown" when there
			// is none.
			networkType = networkInfo.getTypeName() + "|" + networkInfo.getSubtypeName();
		}
		return networkType;
	}
	public static String getActionId(String url){
		String regex = "(\\?|&+)(actionid)=([^&]*)";
		Pattern pattern = Pattern.compile(regex);
		// The whole url is lowercased first, so the value comes back lowercased too:
		// "a?ActionId=AB&x" gives "ab".
		Matcher matcher = pattern.matcher(url.toLowerCase());
		if(matcher.find()){
			return matcher.group(3);
		}
		return "";
	}

    public static String formatTime(long timeInMillis)
    {
    	return formatTimeWithPattern(timeInMillis,"yyyy-MM-dd HH:mm");
    }
    
    public static String formatTimeWithPattern(long timeInMillis,String pattern)
    {
    	Calendar rightNow = Calendar.getInstance();
    	// Formats in the default time zone and locale with the given pattern.
    	rightNow.setTimeInMillis(timeInMillis);
    	SimpleDateFormat fmt = new SimpleDateFormat(pattern);
    	return fmt.format(rightNow.getTime());
    }
    
    public static String getUmengPushToken() {
		SharedPreferences sharedPath;
		int status = 0;

		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		
		String tokenId = "";
		status = sharedPath.getInt("umeng_push_status", 0);
		// A token is returned only when status is -1, which setUmengPushToken(false, data) stores;
		// otherwise null.
		if (status == -1) {
			tokenId = sharedPath.getString("umeng_push_tokenId", "");
			return tokenId;
		} else {
			return null;
		}
	}

	public static void setUmengPushToken(boolean status, String data) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		Editor editor = sharedPath.edit();
		// false stores the token with status -1; true stores status 1 and keeps any earlier token,
		// which getUmengPushToken then no longer returns.
		if (!status) {
			editor.putInt("umeng_push_status", -1);
			editor.putString("umeng_push_tokenId", data);
			editor.commit();
		} else {
			editor.putInt("umeng_push_status", 1);
			editor.commit();
		}
	}
	
	public static void startBackgroundTask() {
		LayoutListenerRegistry lr = LayoutListenerRegistry.getInstance(ApplicationInit.appContext);
		// The started flag on the LayoutListenerRegistry singleton lets only the first call start
		// a BackgroundTaskThread.
		if (!lr.started) {
			lr.started = true;
			new BackgroundTaskThread().start();
		}
	}
	
	public static boolean isAppPackageAllowed(Context context){
		String packageName = context.getPackageName();
		// Exact names, ignoring case; a package not listed here gives false.
		if(packageName.compareToIgnoreCase("com.tormelin") == 0) return true;
		if(packageName.compareToIgnoreCase("com.jiasoft.swreader") == 0) return true;
		if(packageName.compareToIgnoreCase("com.tormelin.ft") == 0) return true;
		if(packageName.compareToIgnoreCase("com.jr.changduxiaoshuo.gp") == 0) return true;
		if(packageName.compareToIgnoreCase("com.tormelin.stories") == 0) return true;
		if(packageName.compareToIgnoreCase("com.tormelin.play") == 0) return true;
		if(packageName.compareToIgnoreCase("com.jr.changduxiaoshuo.gp") == 0) return true;
		if(packageName.compareToIgnoreCase("com.tormelin.stories") == 0) return true;
		if(packageName.compareToIgnoreCase("com.jiasoft.swreader.play") == 0) return true;
		return false;
	}

public static boolean isBooksStoreOpenToday(){
    	
    	// Keys live in the "new_online_book_statu" file, shared with the campaign date methods
    	// below.
    	SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
		
    	String lastChangeOnlineBookDay = sharedPath.getString("is_books_store_open_date", "");
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
    	String currentDay = simpleDateFormat.format(new Date(System.currentTimeMillis()));
    	// The very first call stores today and returns false; later calls on that day return true,
    	// and the first call on a new day stores the new date and returns false again.
    	if(TextUtils.isEmpty(lastChangeOnlineBookDay)){
    		Editor editor = sharedPath.edit();
    		editor.putString("is_books_store_open_date", currentDay);
    	    editor.commit();	    
    		
    		return false;
    	}
    	
		if(lastChangeOnlineBookDay.equalsIgnoreCase(currentDay)){
			return true;
		}
		Editor editor = sharedPath.edit();
		editor.putString("is_books_store_open_date", currentDay);
	    editor.commit();	
		
		return false;
	}
    
    public static boolean isSignTipShown(){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		// Defaults to true until setSignTip stores a value.
		return sharedPath.getBoolean("sign_tip", true);
    }
    
    public static void setSignTip(boolean isShow){
    	// Turning the tip off cancels the scheduled sign notification before the flag is saved.
    	if(!isShow){
    		SignNotificationScheduler.cancelSignNotification();
    	}
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean("sign_tip", isShow);
		editor.commit();
    }

    public static boolean isSuspendingSignShown(){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		// Needs both the stored flag, default true, and a logged-in user.
		if(sharedPath.getBoolean("suspending_sign_show", true)){
			if(UserSession.isLoggedIn()){
				return true;
			}
		}
		
    	return false;
    }
    
    public static void setSuspendingSignShown(boolean isShow){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean("suspending_sign_show", isShow);
		editor.commit();
    }
    
   
    public static boolean isSuspendingCampaignShown(){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		
		// Off until setSuspendingCampaign or setCampaignShown stores true.
		return sharedPath.getBoolean("suspending_campaign_show", false);
    }
    
    public static String getSuspendingCampaignImg() {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		return sharedPath.getString("suspending_campaign_Img", "");
	}
    
    public static String getSuspendingCampaignUrl() {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		return sharedPath.getString("suspending_campaign_Url", "");
	}

    public static boolean isChargeConfirmed(){
    	SharedPreferences sharedPath;
		// Kept in its own preferences file; clearChargeConfirm below stores the same false as
		// setChargeConfirmed(false).
		sharedPath = ApplicationInit.appContext.getSharedPreferences(CHARGE_CONFIRM_PREFS, Context.MODE_PRIVATE);
		return sharedPath.getBoolean(CHARGE_CONFIRM_FLAG, false);
    }
    
    public static void setChargeConfirmed(boolean isConfirmed){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(CHARGE_CONFIRM_PREFS, Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean(CHARGE_CONFIRM_FLAG, isConfirmed);
		editor.commit();
    }
    
    public static void clearChargeConfirm(){
    	SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(CHARGE_CONFIRM_PREFS, Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean(CHARGE_CONFIRM_FLAG, false);
		editor.commit();
    }

	public static int getCrollModel() {
		SharedPreferences sharedPath;
		int crollModel = 1;

		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		// 1 until setCrollModel stores another value.
		crollModel = sharedPath.getInt("croll_model", 1);

		return crollModel;
	}

	public static void setCrollModel(int crollModel) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);

		Editor editor = sharedPath.edit();
		editor.putInt("croll_model", crollModel);
		editor.commit();
	}
	
	public static boolean isLazySearchEnabled() {
		// When the resource flag is off the answer is always false; otherwise the stored
		// "lazy_book" value, default true.
		if(!ResourceUtil.getBoolean(R.bool.show_lazy_search_book))
		{		
			return false;
		}
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		if (ResourceUtil.getBoolean(R.bool.show_lazy_search_book)) {
			return sharedPath.getBoolean("lazy_book", true);
		}
		return false;
	}
	
	public static void setLazyBook(boolean isLazy) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);

		Editor editor = sharedPath.edit();
		editor.putBoolean("lazy_book", isLazy);
		editor.commit();
	}
	
	public static void setSuspendingCampaign(boolean isShow, String Img, String Url, int type){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		// Img and Url are written whatever isShow holds, together with the type.
		editor.putBoolean("suspending_campaign_show", isShow);
		editor.putInt("suspending_campaign_type", type);
		if(isShow)
		{
			editor.putString("suspending_campaign_Img", Img);
			editor.putString("suspending_campaign_Url", Url);
		}
		else{
			editor.putString("suspending_campaign_Img", Img);
			editor.putString("suspending_campaign_Url", Url);
		}
			
		editor.commit();
	}
	
	public static int getSuspendingCampaignType(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		return sharedPath.getInt("suspending_campaign_type", 0);
	}

	public static void recordCampaignDate(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();
		editor.putLong("suspending_campaign_date", System.currentTimeMillis());
		editor.commit();
	}
	
	public static boolean isCampaignRecordedToday(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// 0 means recordCampaignDate never ran; otherwise the stored time and now are compared as
		// yyyyMMdd days.
		long lastDate = sharedPath.getLong("suspending_campaign_date", 0);
		if(lastDate > 0){
			Date campaignDate = new Date(lastDate);
			Date currentDate = new Date();
			SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMdd");
			String lastTime = sdf.format(campaignDate);
			String currentTime = sdf.format(currentDate);
			if (lastTime.equals(currentTime)) {
				return true;
			}
		}
		return false;
	}
	
	
	public static void setCampaignShown(boolean isShow) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();
		editor.putBoolean("suspending_campaign_show", isShow);
		editor.commit();
	}
	
	public static boolean isCampaignShownToday(ActivityInfo campaignInfo) {
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
		// One date per campaign, keyed by its activityId, so several campaigns can each be shown
		// once a day.
		String lastChangeOnlineBookDay = sharedPath.getString("campaign_show_date" + campaignInfo.activityId, "");
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
    	String currentDay = simpleDateFormat.format(new Date(System.currentTimeMillis()));
    	if(lastChangeOnlineBookDay.equalsIgnoreCase(currentDay)){
    		return true;
    	}
		return false;
	}

	public static void markCampaignShown(ActivityInfo campaignInfo) {
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("new_online_book_statu", Context.MODE_PRIVATE);
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd"); 
    	String currentDay = simpleDateFormat.format(new Date(System.currentTimeMillis()));
    	// Stores today's yyyy-MM-dd, which isCampaignShownToday compares with.
    	sharedPath.edit().putString("campaign_show_date" + campaignInfo.activityId, currentDay).commit();	
	}

	public static byte[] hexToBytes(String hexString) { 
		if ((hexString == null) || hexString.equals("")) {  
			return null;  
		}  
	  
		// Two characters make one byte, high nibble first: "1f" is uppercased to "1F" and gives (1
		// << 4) | 15 = 31. With an odd length the last character is ignored; null or "" gives
		// null.
		hexString = hexString.toUpperCase();  
		int length = hexString.length() / 2;  
		char[] hexChars = hexString.toCharArray();  
		byte[] d = new byte[length];  
		  
		for (int i = 0; i < length; i++) {  
			int pos = i * 2; 
			d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1])); 
		} 
		return d;  
	}
	
	public static String pingHost(String host) {
		// The host is taken out of the url first and four packets are sent.
		return ping(extractHost(host), 4);
	}
	
	public static String pingHostCount(String host, int count) {
		return ping(extractHost(host), count);
	}
	
	public static String extractHost(String url){
		if(url == null){
			return "";
		}
		Pattern p = Pattern.compile("(?<=//|)((\\w)+\\.)+\\w+");
		Matcher matcher = p.matcher(url);
		if(!matcher.find()){
			return "";
		}
		return matcher.group();
	}
	
	public static String pingHostDefault(String host) {
		// Unlike pingHost, the argument is used as given, with no host extraction.
		return ping(host, 4);
	}
	
	public static String ping(String host, int pingNumber) {
		Runtime runTime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		try {
			// The host is passed as a single argument so it cannot add options to the command.
			process = runTime.exec(new String[] {"/system/bin/ping", "-c", String.valueOf(pingNumber), String.valueOf(host)});
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuffer result = new StringBuffer();
			String inline;
			// Every output line is joined with '\n'; an IOException returns "" and the finally
			// block always ends the process.
			while ((inline = in.readLine()) != null) {
				result.append(inline + "\n");
			}
			in.close();
			return result.toString();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return "";
	}
	
	private static byte charToByte(char c) { 
		// A character outside 0-9 and A-F gives -1, which sets all bits when hexToBytes ORs it in.
		return (byte) "0123456789ABCDEF".indexOf(c);  
	}  
	public static String getCarrierName(Context context) {
		String providersName = "";
		String operator = DeviceUtil.getSimOperator(context);
		String operatorName = context.getString(R.string.not_sim_card);
		// A null operator is labelled "other" and then treated as an empty code, so no branch
		// below matches.
		if (operator == null)
		{
			operatorName = context.getString(R.string.label_other);
			operator = "";
		}
		// Each listed code selects its own string resource; any other non-null code keeps the
		// no-SIM label.
		if (operator.equals("46000") || operator.equals("46002")) {
			operatorName = context.getString(R.string.china_mobile);
		} else if (operator.equals("46001")) {
			operatorName = context.getString(R.string.china_unicom_1);
		} else if (operator.equals("46003")) {
			operatorName = context.getString(R.string.china_telecom);
		}
		providersName = operatorName;
		return providersName;
	}

	public static Bitmap scaleBitmap(Bitmap b, int width, int height) {
		// A round corner of 0 makes scaleAndRound only scale and normalize.
		return scaleAndRound(b, width, height, 0);
	}
	
	@SuppressLint("NewApi")
	public static Bitmap scaleAndRound(Bitmap b, int newWidth, int newHeight, int roundCorner)
	{
		boolean recycle = false;
		
		Bitmap scaled = b;
		// Scaling happens only when a dimension differs and both targets are positive; otherwise
		// the original bitmap goes on as is.
		if (b.getHeight() != newHeight || b.getWidth() != newWidth)
		{
			if (newWidth > 0 && newHeight > 0)
			{
				scaled = Bitmap.createScaledBitmap(b, newWidth, newHeight, true);
				// The SDK < 12 test comes first, so sameAs, which needs API 12, is never called
				// below it; the scaled copy is marked for recycling only on those older releases.
				recycle = Build.VERSION.SDK_INT < 12 || (!scaled.sameAs(b) && Build.VERSION.SDK_INT < 14);
			}
		}
		
		Bitmap result = null;
		try
		{
			// An OutOfMemoryError is caught, so the result can be null and callers must check it.
			result = (roundCorner == 0 ? BitmapUtil.normalize(scaled) : BitmapUtil.roundCorner(scaled, roundCorner));
		}
		catch (OutOfMemoryError ex)
		{
			ex.printStackTrace();
			System.gc();
		}

		if (recycle)
		{
			// The scaled copy is recycled only when BitmapUtil reports it is not in use.
			if (!BitmapUtil.isInUse(scaled))
				scaled.recycle();
		}
		
    	return result;
    }

	

    public static String getClipboardAuthText() {
    	String textStr = "";

		try {
			ClipboardManager clipboard = (ClipboardManager) ApplicationInit.appContext.getSystemService(
					Context.CLIPBOARD_SERVICE);

			// No text gives "" before the content is read.
			if (!clipboard.hasText()) {
				return "";
			}

			String clipText = clipboard.getText().toString();
			// Only text containing the R.string.new_user_pws string is taken; clearing the
			// clipboard afterwards makes each copied text usable once.
			if (TextUtils.isEmpty(clipText)
					|| !clipText.contains(ResourceUtil.getString(R.string.new_user_pws))) {
				return "";
			}

			textStr = clipText;
			clipboard.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return textStr;
	}
    
    public static void setPopupWindowType(final PopupWindow popupWindow)
			throws NoSuchFieldException, IllegalAccessException,
			IllegalArgumentException {
		// Sets PopupWindow's private layout type to a sub-panel type through reflection; a missing
		// field throws to the caller.
		int type = WindowManager.LayoutParams.TYPE_APPLICATION_SUB_PANEL;

		setFieldValue(getDeclaredFieldDeep(PopupWindow.class,
				"mWindowLayoutType"), popupWindow, type);
	}

	public static Field getDeclaredFieldDeep(Class<?> cls, String fieldName)
			throws NoSuchFieldException {
		// Walks up the superclass chain and throws once it passes the root class, so each miss
		// prints a stack trace along the way.
		if (cls == null)
			throw new NoSuchFieldException("this class not has the "
					+ fieldName + " field !");

		try {
			Field field = cls.getDeclaredField(fieldName);
			// Made accessible so private fields can be set by setFieldValue.
			field.setAccessible(true);
			return field;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return getDeclaredFieldDeep(cls.getSuperclass(), fieldName);
		}
	}

	public static void setFieldValue(final Field field, final Object object,
			final Object value) throws IllegalAccessException,
			IllegalArgumentException {
		// Thin wrapper over Field.set; the field must already be accessible.
		field.set(object, value);
	}

	public static float getTextHeight(Paint paint){
          // ascent is negative, so ascent -20 and descent 5 give 20 - 5 = 15.
          return -paint.ascent() - paint.descent(); 
	}
	public static String getOrCreateGuidFile() {
		String GUID = "";
		String preSdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
		// The name uses ".cfg", not the "_sid.cfg" of the session id file, so the two files live
		// side by side in the same folder.
		File guidFile = new File(preSdcardPath + ".tIdConf/" +".init_" + AppConfig2.apiVersionF + ".cfg");
		// When the file is missing, a random UUID goes on its first line and a tip string on its
		// second; a write failure returns "".
		if (!guidFile.isFile()) {
			guidFile.getParentFile().mkdirs();
			RandomAccessFile fout = null;
			try {
				GUID = UUID.randomUUID().toString();
				guidFile.createNewFile();
				fout = new RandomAccessFile(guidFile, "rw");
				fout.seek(fout.length());
				fout.write((GUID).getBytes());
				fout.write(("\n" + ApplicationInit.appContext.getString(R.string.xiaoan_message_introduce_tip)).getBytes());
			} catch (Exception e) {
				e.printStackTrace();
				GUID = "";
			}finally{
				if(fout!=null){
					try {
						fout.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}else{
			BufferedReader fin=null;
			try {
				// An existing file gives its first line, which is the UUID written when it was
				// made.
				fin = new BufferedReader(new FileReader(guidFile));
				String temp = fin.readLine();
				if(temp!=null){
					GUID = temp;
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(fin!=null){
					try {
						fin.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// A first line over 50 characters is logged and rejected as "".
		if (GUID.length() > 50) {
			Log.e("GetGUIDFromFile", GUID);
			GUID = "";
		}
		
		return GUID;
	}
	
	public static ObjectAnimator animateBounceDefault(View target) {
		// Default bounce of 1000 ms with no delay, at the normal rotation strength.
		return animateBounce(target, 1000, 0);
	}
			
	public static ObjectAnimator animateBounce(View target, long duration, long startDelay) {
		return animateBounceScale(target, 1.0f, duration, startDelay);
	}
	
	public static ObjectAnimator animateBounceScale(View target, float factor, long duration, long startDelay) {
		// Both scales dip to 0.9 and then hold at 1.1 before returning to 1.0, while the rotation
		// swings by 3 × factor degrees and ends at 0; the caller must start the animator.
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(target, 
				PropertyValuesHolder.ofKeyframe("scaleX", Keyframe.ofFloat(
						0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe
						.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
						Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f,
								1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe
								.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f,
								1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe
								.ofFloat(1.0f, 1.0f)),
				PropertyValuesHolder.ofKeyframe("scaleY", Keyframe.ofFloat(
						0.0f, 1.0f), Keyframe.ofFloat(0.1f, 0.9f), Keyframe
						.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f),
						Keyframe.ofFloat(0.4f, 1.1f), Keyframe.ofFloat(0.5f,
								1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe
								.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f,
								1.1f), Keyframe.ofFloat(0.9f, 1.1f), Keyframe
								.ofFloat(1.0f, 1.0f)),
				PropertyValuesHolder.ofKeyframe("rotation",
						Keyframe.ofFloat(0.0f, 0.0f),
						Keyframe.ofFloat(0.1f, -3 * factor), Keyframe.ofFloat(
								0.2f, -3 * factor), Keyframe.ofFloat(0.3f,
								3 * factor), Keyframe.ofFloat(0.4f, -3 * factor),
						Keyframe.ofFloat(0.5f, 3 * factor), Keyframe.ofFloat(
								0.6f, -3 * factor), Keyframe.ofFloat(0.7f,
								3 * factor), Keyframe.ofFloat(0.8f, -3 * factor),
						Keyframe.ofFloat(0.9f, 3 * factor), Keyframe.ofFloat(
								1.0f, 0.0f)));
		animator.setDuration(duration);
		animator.setStartDelay(startDelay);
		return animator;
	}

    /**
     * One bit per Update constant; it lives only in memory and resets with the process.
     */
    public static long sUpdateFlags = 0L;
    
    public enum Update
    {
		BookShelf, 
		BookStore;
		
    	long val;
    
		Update()
		{
			// Each constant owns the bit of its ordinal: BookShelf is 1 and BookStore is 2.
			val = 1L << ordinal();
		}
	};
	
	public static void addUpdateFlag(Update what)
    {
		sUpdateFlags |= what.val;
    }
	
	public static void removeUpdateFlag(Update what)
    {
		// XOR with Long.MAX_VALUE gives a mask with every low bit set except the flag's, so
		// BookStore's mask clears only bit 1.
		sUpdateFlags &= (what.val ^ Long.MAX_VALUE);
    }
    
	public static boolean hasUpdateFlag(Update what)
    {
		// True only when the flag's bit is set.
		return (sUpdateFlags & what.val) == what.val;
    }

	
    // 充值成功
	public static void startRechargeSuccess(Activity act,String nByte){
		// With no activity the application context from AppContextHolder starts the screen, which
		// needs NEW_TASK.
		Intent intent = new Intent(act != null ? act : AppContextHolder.getContext(),RechargeSuccessActivity.class);
		intent.putExtra("num",nByte);
		if(act != null){
			act.startActivity(intent);
		}else{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	AppContextHolder.getContext().startActivity(intent);
		}
	}
	
	public static void setSessionInt(String key, int value) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();
		// Requires a logged-in user; the key becomes "<userId>_<key>", and apply writes
		// asynchronously.
		UserSessionInfo userSessionInfo = UserSession.getCurrentUser();
		String accountId = userSessionInfo.getUserId();
		editor.putInt(accountId+"_"+key, value);
		editor.apply();
	}	
	
	public static int getSessionInt(String key) {
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		int retValue = 0;
		// Reads the same per-account key, with 0 when nothing is stored; a current user is
		// required.
		String accountId = UserSession.getCurrentUser().getUserId();
		retValue = sharedPath.getInt(accountId+"_"+key, 0);
		return retValue;
	}
    
	public static String getHGameInfo(String key){
		String result = "";
		// Both getters read the same "hgameinfo" file and key, with "" when missing.
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("hgameinfo", Context.MODE_PRIVATE);
		result = sharedPath.getString(key, "");
		return result;
	}
	
	public static String getHGameInfoCopy(String key){
		String result = "";
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("hgameinfo", Context.MODE_PRIVATE);
		result = sharedPath.getString(key, "");
		return result;
	}
	
    public static void launchAppByPackage(String packageName){
		PackageInfo pi = null;
		try {
			pi = ApplicationInit.appContext.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	// Nothing happens when the package is not installed.
    	if(pi == null){
    		return;
    	}
    	Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
    	resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    	resolveIntent.setPackage(pi.packageName);
    	List<ResolveInfo> apps = ApplicationInit.appContext.getPackageManager().queryIntentActivities(resolveIntent, 0);
    	// The first launcher activity the package manager lists is started in a new task; a
    	// package without one is ignored.
    	ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
    	if (ri != null ) {
    		String pkgName = ri.activityInfo.packageName;
    		String className = ri.activityInfo.name;
    		Intent intent = new Intent(Intent.ACTION_MAIN);
    		intent.addCategory(Intent.CATEGORY_LAUNCHER);
    		ComponentName cn = new ComponentName(pkgName, className);
    		intent.setComponent(cn);
    		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		ApplicationInit.appContext.startActivity(intent);
    	}
    }
    
	public static String getGameCenterValue(String key) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("gamecenter",
				Context.MODE_PRIVATE);

		// "gamecenter" file values default to "".
		return sharedPath.getString(key, "");
	}
    
    public static void setGameCenterValue(String key, String value) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("gamecenter",
				Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putString(key, value);
		editor.commit();
    }
    
    public static boolean isGameWizardShown() {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("gamecenter",
				Context.MODE_PRIVATE);

		// True until setGameWizardShown(false) is stored.
		return sharedPath.getBoolean("wixard", true);
    }
    
    public static void setGameWizardShown(boolean isShown) {
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("gamecenter",
				Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean("wixard", isShown);
		editor.commit();
    }
    
    public static boolean isFaceToFaceEnabled(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		// Defaults to true.
		return sharedPath.getBoolean("face2face", true);
    }
    
    public static void setFaceToFaceEnabled(boolean isEnabled){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
					Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean("face2face", isEnabled);
		editor.commit();
    }
    
    public static boolean isShareTipShown(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Defaults to true until dismissShareTip stores false.
		return sharedPath.getBoolean("share_tip", true);
    }
    
    public static void dismissShareTip(){
		SharedPreferences sharedPath;
		sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		Editor editor = sharedPath.edit();;
		editor.putBoolean("share_tip", false);
		editor.commit();
    }
    
    public static long getLongSetting(String key){
    	SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    	return sharedPath.getLong(key, 0);
    }
    
    public static void setLongSetting(String key, long longValue){
    	SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
    	Editor editor = sharedPath.edit();
    	// A value of 0 stores the current time instead, so setLongSetting(key, 0) records "now".
    	editor.putLong(key, longValue != 0 ? longValue :System.currentTimeMillis()).commit();
    }
    
    public static BookShelfItem getBookShelfItem(Activity act,String bookId){
    	BookShelfItem item = null;
    	// Takes the first cached shelf row for the id, or null when there is none.
    	ArrayList<BookShelfItem> items = DbManager.getBookCacheDb().queryByBookId(bookId);
    	if(items!=null&&items.size()>0){
    		item = items.get(0);
    	}
    	return item;
    }

    public static File getBookFile(Activity act,String bookId,String bookName){
    	File file = null;
    	BookShelfItem item = getBookShelfItem(act, bookId);
    	// The shelf record's path comes first; if that file is missing and a name is given,
    	// "<bookName>.epub" under StoragePaths is tried. The result may still not exist, or be
    	// null.
    	if(item!=null){
    		file = new File(item.absolutePath);
    	}
    	if(!TextUtils.isEmpty(bookName)){
    		if(file ==null||!file.exists()){
    			file = new File(StoragePaths.getAbsolutePath(bookName+".epub"));
    		}
    	}
    	return file;
    }
    
    public static void openEpubRecharge(Activity act,String bookId){
    	openEpubWithCheck(act, bookId, null);
    }
    
    public static void openEpubWithCheck(Activity act,String bookId,String bookName){
    	File file = getBookFile(act, bookId,bookName);
    	// Stays true when the file is missing or the parsed epub has no book info.
    	boolean isFullBook = true;
    	if(file!=null&&file.exists()){
    		EpubItem epub = EpubParser.parse(file.getAbsolutePath());
    		if(epub.getBookInfo()!=null){
    			isFullBook = epub.getBookInfo().isFullBook();
    		}
    	}
    	
    	// A missing file or a full book opens the recharge screen with the BookId; an empty id
    	// only shows a toast.
    	if(file==null||isFullBook){
			if(!TextUtils.isEmpty(bookId)){
				//如果本地没有下载 则下载
				Intent intent = new Intent(act,EpubRechargeActivity.class);
				intent.putExtra("BookId", bookId);
				act.startActivity(intent);
			}else{
				ToastUtil.show(act.getString(R.string.bookid_is_null));
			}
    	}else{
    		if(file!=null){
    			// Otherwise the file is put back on the shelf, either added as a new item or with
    			// its delete flag cleared, and the download_full_book_exists toast is shown.
    			BookShelfItem item = DbManager.getBookCacheDb().findByPath(file.getAbsolutePath());
    			if(item==null){
    				BookShelfItemHelper.addNewItem(file.getAbsolutePath());
    			}else{
    				if(item!=null&&item.delFlag==1){
    					DbManager.getBookCacheDb().updateDelFlag(file.getAbsolutePath(), 0);
    				}
    			}
    			ToastUtil.show(R.string.download_full_book_exists);
    		}
    	}
    }
    
    public static void openEpubInfo(Activity act,String bookId,String filePath){
		Intent intent = new Intent(act,EpubInfoActivity.class);
		intent.putExtra("absolutePath", filePath);
		intent.putExtra("chapterIndex", 1);
		intent.putExtra("code_request_info_content", 1);
		intent.putExtra("key_end_content_list", 0);
		intent.putExtra("is_from_bookstore", true);
		intent.putExtra("filepath",filePath);
		intent.putExtra("markBookId", bookId);
		// Request code 10010 marks the result in onActivityResult; the path is sent under both
		// "absolutePath" and "filepath".
		act.startActivityForResult(intent,10010);
    }
	public static void removeUnsupportedAds(ArrayList<PortalItem_BaseStyle> list){
		// Only runs when the advertise factory reports no ad support; Style1 items carrying a
		// gdsId are removed.
		if(!AdvertiseFactory.getInstance().isSupportGoogleAds()){
			for(int i=0; i<list.size(); i++){
				if((list.get(i) instanceof PortalItem_Style1)){
					PortalItem_Style1 adItem = (PortalItem_Style1)list.get(i);
					if(!TextUtils.isEmpty(adItem.gdsId)){
						list.remove(i);
						// Stepping back keeps the index on the element that moved into the removed
						// slot: [ad, ad, book] loses both ads and keeps the book.
						i--;
					}
				}
			}
		}
	}  

	public static int getResourceIdWithResolver(Context ctx, String type, String prefix, String resPack,
			int defaultId, IndexResolver resolver)
	{
		int result = defaultId;

		if (type != null)
		{
			// The name is prefix + resolver(type length); with prefix "icon_", type "abc" and the
			// identity resolver, "icon_3" is looked up among resources of kind resPack.
			int index = resolver.resolve(type.length());
			result = ctx.getResources().getIdentifier(prefix + index, resPack, ctx.getPackageName());
			// getIdentifier returns 0 when no resource matches, which falls back to defaultId; a
			// null type skips the lookup.
			if (result <= 0)
				result = defaultId;
		}

		return result;
	}
	
	public static int getResourceId(Context ctx, String type, String prefix, String resPack,
			int defaultId)
	{
		return getResourceIdWithResolver(ctx, type, prefix, resPack, defaultId, new IdentityIndexResolver());
	}
	
	/**
	 * 延迟启动
	 */
	public static void postDelayedLaunch(Activity activity) {
		// Runs an NdActionCallback for the activity on the main handler one second later.
		ApplicationInit.mainHandler
		.postDelayed(new NdActionCallback(activity), 1000);
	}

	public static int getSplashAdTimes(AdSdkType adSdkType){
		if(adSdkType == null){
			return 0;
		}
		String sdkName = adSdkType.name();
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Counts are per SDK, under keys ending in the SDK's enum name; a missing date defaults to
		// now, so the stored count, default 0, is read.
		long lastDate = sharedPath.getLong("splashADDate_" + sdkName, System.currentTimeMillis());
		Date curDate = new Date(System.currentTimeMillis());
		Date lsDate = new Date(lastDate);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd");
		String lsDS = sdf.format(curDate);
		String curDS = sdf.format(lsDate);
		// A stored date on another day means the count has expired and 0 is returned.
		if (lsDS.equals(curDS))
		{
			return sharedPath.getInt("splashADTime_" + sdkName, 0);
		}
		else
		{
			return 0;
		}
	}
	
	public static boolean shouldShowSplashAd(final int config_splash_ad_show)
	{
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// Uses the keys without an SDK suffix, unlike the per-SDK count methods.
		long lastDate = sharedPath.getLong("splashADDate", System.currentTimeMillis());
		Date curDate = new Date(System.currentTimeMillis());
		Date lsDate = new Date(lastDate);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd");
		String lsDS = sdf.format(curDate);
		String curDS = sdf.format(lsDate);
		if (lsDS.equals(curDS))
		{
			int times = sharedPath.getInt("splashADTime", 0);
			// Allowed while today's count is below the limit; any other stored day always allows.
			return times < config_splash_ad_show;
		}
		else
		{
			return true;
		}
	}
	
	public static void incrementSplashAdTimes(AdSdkType adSdkType){
		if(adSdkType == null){
			return;
		}
		String sdkName = adSdkType.name();
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		long lastDate = sharedPath.getLong("splashADDate_" + sdkName, System.currentTimeMillis());
		Date curDate = new Date(System.currentTimeMillis());
		Date lsDate = new Date(lastDate);
		SimpleDateFormat sdf = new SimpleDateFormat ("yyyy/MM/dd");
		String lsDS = sdf.format(curDate);
		String curDS = sdf.format(lsDate);
		int times = 1;
		// On the same day the count goes up by one; otherwise it restarts at 1.
		if (lsDS.equals(curDS))
		{
			times = sharedPath.getInt("splashADTime_" + sdkName, 0);
			times ++;
		}
		
		// Date and count are written by two separate asynchronous apply calls.
		sharedPath.edit().putLong("splashADDate_" + sdkName,System.currentTimeMillis()).apply();
		sharedPath.edit().putInt("splashADTime_" + sdkName,times).apply();
		
	}
	
	public static void reportAdClick(AdvItem adv, int reportType) {
		// Reports with error code 0.
		reportAdAction(adv, reportType, 0);
	}
	public static void reportAdAction(AdvItem adv, int reportType, int errorCode) {
		if (adv == null) {
			return;
		}

		// The account is added only when a logged-in session exists.
		UserSessionInfo userSessionInfo = new UserSessionDao().loadLoggedInSession();
		NetWriter netWriter = new NetWriter();
		netWriter.append("GdsId", adv.gdsId);
		netWriter.append("AdPosition", 1);
		netWriter.append("AdType", 1);
        if (userSessionInfo != null) {
            netWriter.append("Account", userSessionInfo.getUserId());
        }
        netWriter.append("OpType", reportType);
        netWriter.append("ErrorCode", errorCode);
        // Protocol 1017 url with fixed AdPosition 1 and AdType 1, requested through DataPullover
        // with a BaseResponse as the expected reply.
        String url = netWriter.url(1017);
        
        DataPullover pullover = new DataPullover();
        pullover.request(DataPullover.Protocol.ACT, 1017, url, ProtocolData.BaseResponse.class, null, null, null, true);
    
	}
    public static void reportAdById(String id,int reportType) {
    	reportAdByIdCode(id, reportType, 0);
	}
    public static void reportAdByIdCode(String id, int reportType, int errorCode) {
    	// An empty id sends nothing; otherwise the same request as reportAdAction is built from
    	// the id.
    	if (TextUtils.isEmpty(id)) {
    		return;
    	}

    	UserSessionInfo userSessionInfo = new UserSessionDao().loadLoggedInSession();
    	NetWriter netWriter = new NetWriter();
    	netWriter.append("GdsId", id);
    	netWriter.append("AdPosition", 1);
    	netWriter.append("AdType", 1);
    	if (userSessionInfo != null) {
    		netWriter.append("Account", userSessionInfo.getUserId());
    	}
    	netWriter.append("OpType", reportType);
    	netWriter.append("ErrorCode", errorCode);
    	String url = netWriter.url(1017);
    	
    	DataPullover pullover = new DataPullover();
    	pullover.request(DataPullover.Protocol.ACT, 1017, url, ProtocolData.BaseResponse.class, null, null, null, true);
    	
    }
	
	public static boolean isFirstAdToday() {
		boolean result = false;

		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		// 0 means markFirstAdTime never ran; the epoch day never equals today, so the result is
		// false.
		long timeInMillis = sharedPath.getLong("firstAd_time", 0);
		Date today = new Date(System.currentTimeMillis());
		Date theDay = new Date(timeInMillis);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String todayStr = sdf.format(today);
		String theDayStr = sdf.format(theDay);

		// True when markFirstAdTime was already called on the same calendar day.
		if (todayStr.equals(theDayStr)) {
			result = true;
		}

		return result;
	}

	public static void markFirstAdTime() {
		SharedPreferences sharedPath = ApplicationInit.appContext.getSharedPreferences(
				"setting", Context.MODE_PRIVATE);
		sharedPath.edit().putLong("firstAd_time", System.currentTimeMillis()).apply();
	}

    public static boolean isShow18Enabled() {
    	SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting",
    			Context.MODE_PRIVATE);
    	// True until disableShow18 stores false.
    	return sp.getBoolean("isShow18", true);
    }
    public static void disableShow18() {
    	SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("setting",
    			Context.MODE_PRIVATE);
    	sp.edit().putBoolean("isShow18", false).apply();
    }


    /**
     * Uri.decode() does not turn '+' into ' ', so it is replaced before the fallback decoding.
     */
    public static String safeUrlDecode(String encoded) {
        String ret;
        try {
            // URLDecoder turns '+' into a space; "a+b" gives "a b".
            ret = URLDecoder.decode(encoded);
        } catch (Throwable t) {
            ret = Uri.decode(encoded.replace("+", "%20"));
        }
        return ret;
    }
    
	public static void setUserId(String id) {
		SharedPreferences sp = ApplicationInit.appContext.getSharedPreferences("net_lib_setting",
				Context.MODE_PRIVATE);
		// Stored in the "net_lib_setting" file rather than "setting".
		sp.edit().putString("userId", id).commit();
	}

	public static String getNullValue(Context context) {
		return null;
	}

	/** The dstat (source statistic) of the book whose detail page was opened last. */
	private static String sLastDstat;

	/**
	 * Key in the "setting" file read and written by isAutoDownload and setAutoDownload.
	 */
	private static final String AUTO_DOWNLOAD_KEY = "auto_download";

	/** Hides the system bars of a full-screen window until the user swipes them in. */
	public static void applyImmersive(View decorView) {
		// IMMERSIVE_STICKY exists only from API 19, so older releases and a null view are left
		// alone.
		if (decorView == null || Build.VERSION.SDK_INT < 19)
			return;
		// The LAYOUT flags lay content out as if the bars were gone, so nothing shifts when a
		// swipe brings them back.
		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	/** A session id of this device for the run that began at seed: the MD5 of the two. */
	public static String buildSessionId(long seed) {
		// Device "D" with seed 100 hashes "D_100"; the same device and seed always give the same
		// id.
		return NetWriter.getMd5String(getDeviceUniqueId() + "_" + seed);
	}

	/** An endless turn of the view around its centre, once every 3 s; the caller starts it. */
	public static ObjectAnimator createRotateAnimator(View target) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f);
		animator.setDuration(3000);
		animator.setRepeatCount(ObjectAnimator.INFINITE);
		// Linear timing keeps the speed constant, so no slowdown appears where one turn meets the
		// next.
		animator.setInterpolator(new LinearInterpolator());
		return animator;
	}

	/** The URL-decoded text of an XML value; "" for none. */
	public static String decodeText(String text) {
		// null becomes "" instead of an exception.
		return text == null ? "" : Uri.decode(text);
	}

	/** Whether the real size of the screen has been measured (getRealScreenSize). */
	public static boolean isScreenMeasured() {
		// A failed measurement leaves {0, 0}, which counts as not measured.
		return sCachedRealSize != null && sCachedRealSize[0] > 0;
	}

	/** 1 for a screen longer than 16:9, 0 otherwise (and before it is measured). */
	public static int getScreenLevel() {
		if (!isScreenMeasured())
			return 0;
		int shortSide = Math.min(sCachedRealSize[0], sCachedRealSize[1]);
		int longSide = Math.max(sCachedRealSize[0], sCachedRealSize[1]);
		// Cross-multiplying avoids float division: 1080x2160 gives 19440 > 17280, so 1, while
		// 1080x1920 gives 17280 = 17280, so 0.
		return longSide * 9 > shortSide * 16 ? 1 : 0;
	}

	/** The path with each file name in it made safe (getRegexMatch); the separators stay. */
	public static String getValidFilePath(String path) {
		if (path == null)
			return null;
		// The -1 limit keeps empty segments, so leading, trailing and doubled slashes survive:
		// "/a/b/" splits into "", "a", "b", "".
		String[] parts = path.split("/", -1);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0)
				sb.append('/');
			sb.append(getRegexMatch(parts[i]));
		}
		return sb.toString();
	}

	/** Remembers the dstat of the book url whose detail page opens. */
	public static void handleDstat(String url) {
		if (TextUtils.isEmpty(url))
			return;
		String dstat = getUrlParam(url, "dstat");
		// An empty or missing dstat leaves the previous value in place.
		if (!TextUtils.isEmpty(dstat))
			sLastDstat = dstat;
	}

	/** The site name that a book url names ("sitename"); "" for none. */
	public static String getSiteName(String url) {
		if (TextUtils.isEmpty(url))
			return "";
		// The value comes back undecoded, as getUrlParam returns it.
		return getUrlParam(url, "sitename");
	}

	public static boolean isActivityValid(Activity activity) {
		// Also false for an activity that is finishing.
		return activity != null && !activity.isFinishing();
	}

	/** Whether the system can show the guides (pop-ups over the decor view need API 11). */
	public static boolean isApiSupported() {
		// The same API 11 threshold that the reflective helpers above test.
		return Build.VERSION.SDK_INT >= 11;
	}

	/** Whether the chapters of an online book that opens are fetched on their own. */
	public static boolean isAutoDownload() {
		return ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean(AUTO_DOWNLOAD_KEY, false);
	}

	public static void setAutoDownload(boolean autoDownload) {
		ApplicationInit.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putBoolean(AUTO_DOWNLOAD_KEY, autoDownload).commit();
	}

	/** Auto scroll does not resume while the screen is locked. */
	public static boolean isAutoScrollDisabled(Activity activity) {
		// Uses the activity's keyguard service; the activity must not be null.
		return isKeyguardLocked(activity);
	}

	/** A book opened from an online url reopens through the network. */
	public static boolean isReopenEnabled(Activity activity) {
		// The activity's intent must carry a non-empty "key_primeval_url" extra.
		return activity != null && !TextUtils.isEmpty(activity.getIntent().getStringExtra("key_primeval_url"));
	}

	/** A book that an online url downloaded: its folder holds the book's info file. */
	public static boolean isOnlineBook(File file) {
		if (file == null)
			return false;
		// A directory is checked for "info" inside it, a file for "info" beside it:
		// "/x/book/1.txt" looks for "/x/book/info".
		File folder = file.isDirectory() ? file : file.getParentFile();
		return folder != null && new File(folder, "info").isFile();
	}

	/** Lets the window's content resize over the soft keyboard, with the keyboard hidden at first. */
	public static void setupWindow(Window window) {
		if (window != null)
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
					| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/** The add-book button's red point: shown until the first look of the day. */
	public static boolean shouldShowRedDot() {
		// Calling this writes today's date through isBooksStoreOpenToday, so the first call of a
		// day gives true and later calls give false.
		return !isBooksStoreOpenToday();
	}

	/** Shows the soft keyboard for the view at once. */
	public static void showSoftInput(View who) {
		// A zero delay still goes through the message queue, so the keyboard is shown after the
		// current message finishes.
		showKeyboardDelayed(who, 0);
	}

	/** Whether the view draws through a hardware layer. */
	public static boolean hasHardwareLayer(View v) {
		// Calls getLayerType directly, which needs API 11; a null view gives false.
		return v != null && v.getLayerType() == View.LAYER_TYPE_HARDWARE;
	}
}
