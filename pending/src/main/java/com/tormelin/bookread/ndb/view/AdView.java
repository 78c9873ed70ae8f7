/*
 * Hosts a full-screen WebView ad layer that slides in from the right with a random local .html or
 * .htm page. BaseLayerView's constructor calls setupViews, which posts MSG_SHOW_AD for 3000 ms
 * later. When it arrives, handleLayerMessage builds the WebView inside a near-opaque white frame.
 * Until then, and after release, webView is null, so showAd, hasAdFile and clear do nothing.
 * Horizontal moves tracked by GestureTracker are reported through notifyCallback, and AdPrefs
 * keeps an ad version and update time in private shared preferences.
 */
package com.tormelin.bookread.ndb.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tormelin.bookread.ndb.gesture.GestureTracker;
import com.tormelin.changdulib.util.storage.StorageInfo;
import com.tormelin.changdulib.util.storage.StoragePaths;
import com.tormelin.changdulib.parser.ndb.bean.BaseLayer;
import com.tormelin.zone.ChapterTask;

import java.io.File;
import java.io.FileFilter;

public class AdView extends BaseLayerView {
	/**
	 * These paths begin with the file separator, so the fallback new File(contentDir) resolves
	 * from the filesystem root.
	 */
	public final static String adDir = File.separator + "download" + File.separator + "magazineAd" + File.separator;
	public final static String adZipPath = adDir + "ad.zip";
	public final static String contentDir = adDir + "content" + File.separator;
	
	/**
	 * Must differ from BaseLayerView's fade code 10000, which LayerHandler intercepts before
	 * handleLayerMessage.
	 */
	private static final int MSG_SHOW_AD = 4;
	/**
	 * Null until MSG_SHOW_AD is handled and again after release, so every public method checks it
	 * first.
	 */
	private WebView webView;
	
	public static class AdPrefs {
		
		private final static String prefsName = "magazine_ad";
		// 广告版本
		private final static String keyVersion = "ad_version";
		// 广告更新时间
		private final static String keyUpdateTime = "ad_update_time";
		
		public static String getVersion(Context context){
			SharedPreferences settings = getPrefs(context);
			// Kept as a string and defaults to "0" when never stored.
			return settings.getString(keyVersion, "0");
		}
		
		public static void setVersion(Context context, String version){
			SharedPreferences.Editor editor = getEditor(context);
			editor.putString(keyVersion, version);
			// commit() writes synchronously and blocks the calling thread until the value is on
			// disk.
			editor.commit();
		}
		

		public static long getUpdateTime(Context context){
			SharedPreferences settings = getPrefs(context);
			return settings.getLong(keyUpdateTime, 0);
		}
		
		/**
		 * The argument is stored under the update-time key that getUpdateTime reads, whatever the
		 * parameter name.
		 */
		public static void setUpdateTime(Context context, long version){
			SharedPreferences.Editor editor = getEditor(context);
			editor.putLong(keyUpdateTime, version);
			editor.commit();
		}

		private static SharedPreferences.Editor getEditor(Context context) {
			return getPrefs(context).edit();
		}

		private static SharedPreferences getPrefs(Context context) {
			return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		}
	}
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdView(Context context) {
		super(context);
	}
	

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending show so no WebView is built for a detached view.
		clear();
		cancelMessages(MSG_SHOW_AD);
		super.onDetachedFromWindow();
	}

	public void cancelPendingShow() {
		cancelMessages(MSG_SHOW_AD);
	}

	@Override
	protected void setupViews(ViewGroup layer) {
		// This runs from the base constructor, which creates the handler before it calls
		// setupViews, so the delayed post has a handler to use.
		postEmptyDelayed(MSG_SHOW_AD, 3000);
		ChapterTask.execute();
	}

	@Override
	public void dispatchWindowFocusChanged(boolean hasFocus) {
		try{
			super.dispatchWindowFocusChanged(hasFocus);
		}catch (Exception e) {
			// Exceptions thrown by children during focus dispatch are logged, not propagated.
			Logger.e(e);
		}
	}

	private void createWebView(){
		// showAd animates this wrapper (the WebView's parent), so the background and the page
		// slide together.
		FrameLayout parent = new FrameLayout(getContext());
		LayoutParams params2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		// Alpha 240 of 255, almost opaque.
		parent.setBackgroundColor(Color.argb(240, 255, 255, 255));
		addView(parent, params2);
		
		
		webView = new WebView(getContext().getApplicationContext());
		// setMixedContentMode only exists from API 21, so older devices skip it.
		if(Build.VERSION.SDK_INT>=21){
			webView.getSettings().setMixedContentMode(0);
		}
		parent.addView(webView, params2);
		
		configureWebSettings();
	}
	
	@Override
	public void setBaseLayer(BaseLayer object, Object... params) {
		// Both arguments are ignored, and any call shows an ad.
		showAd();
	}


	public void showAd(){
		// Before the delayed message arrives, nothing happens, not even a visibility change.
		if(webView==null){
			return;
		}
		File file = findAdFile();
		// With no file, clearView blanks the previous page, but the panel still slides in.
		if(file != null){
			webView.loadUrl(Uri.fromFile(file).toString());
		}else{
			webView.clearView();
		}
		final View child = (View) webView.getParent();
		setVisibility(View.VISIBLE);
		child.startAnimation(createSlideAnimation());
	}
	
	/**
	 * 按照一定的规则找到广告文件
	 */
	private File findAdFile(){
		
		File rootDir = null;
		// If StoragePaths reports an existing location for contentDir, that path is used;
		// otherwise contentDir itself is.
		BookInfo info = StoragePaths.locate(contentDir, 0L);
		if (info.exists()) {
			rootDir = new File(info.getPath());
		}
		if (rootDir == null) {
			rootDir = new File(contentDir);
		}
		// listFiles returns null for a missing directory or an I/O error, and that is treated like
		// an empty one.
		File[] list = rootDir.listFiles(new HtmlFileFilter());
		if (list == null || list.length == 0) {
			return null;
		}
		// Math.random is in [0,1), so the index stays within range; with 3 files and 0.7, the
		// index is 2.
		int index = (int) (Math.random() * list.length);
		return list[index];
	}
	
	private Animation createSlideAnimation() {

		// X moves from one full own width to 0 over 300 ms while Y stays put, so the panel enters
		// from the right.
		TranslateAnimation slide = new TranslateAnimation(
			TranslateAnimation.RELATIVE_TO_SELF, 1,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0,
			TranslateAnimation.RELATIVE_TO_SELF, 0);
		slide.setFillEnabled(false);
		slide.setDuration(300);

		return slide;
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every action, not only moves, is fed to the tracker.
		GestureTracker.onTouch(ev);

		// Non-move events still reach children, but only DOWN is reported as consumed, which keeps
		// later events of the gesture coming here.
		if (ev.getAction() != MotionEvent.ACTION_MOVE) {
			super.dispatchTouchEvent(ev);
			return ev.getAction() == MotionEvent.ACTION_DOWN;
		}
		
		// A left slide sends 1 and a right slide sends 2, and each resets the tracker. Other slide
		// directions send nothing. Any move that is not a slide sends 0.
		if (GestureTracker.isSliding()) {
			if (GestureTracker.isDirection(View.FOCUS_LEFT)) {
				GestureTracker.reset();
				notifyCallback(1);
			} else if (GestureTracker.isDirection(View.FOCUS_RIGHT)) {
				GestureTracker.reset();
				notifyCallback(2);
			}
		} else {
			notifyCallback(0);
		}

		super.dispatchTouchEvent(ev);
		return true;
	}
	
	public static class HtmlFileFilter implements FileFilter {

		@Override
		public boolean accept(File pathName) {
			if(!pathName.isFile())return false;
			String nameStr = pathName.getName();
			int lastIndexOf = nameStr.lastIndexOf('.');
			// With no dot, lastIndexOf gives -1 and the whole name becomes the extension, so a
			// file named "HTML" passes. "Ad.HTM" passes through lowercasing.
			String extension = nameStr.substring(lastIndexOf + 1).toLowerCase();
			return "html".equals(extension) || "htm".equals(extension);
		}
		
	}

	/**
	 * Same lookup as findAdFile, but this returns false before the WebView exists even if files
	 * are present.
	 */
	public boolean hasAdFile() {
		if(webView==null){
			return false;
		}
		File rootDir = null;
		BookInfo info = StoragePaths.locate(contentDir, 0L);
		if (info.exists()) {
			rootDir = new File(info.getPath());
		}
		
		if (rootDir == null) {
			rootDir = new File(contentDir);
		}
		
		File[] list = rootDir.listFiles(new HtmlFileFilter());
		return list != null && list.length > 0;
	}
	
	@Override
	public void clear() {
		if(webView==null){
			return;
		}
		// Keeps the WebView for reuse; release is what destroys it.
		webView.clearView();
	}
	
	public void release() {
		if(webView==null){
			return;
		}
		webView.clearView();
		webView.destroy();
		// Nulling makes later showAd, clear and hasAdFile calls no-ops.
		webView=null;
	}

	@Override
	protected void handleLayerMessage(Message msg) {
		if (msg.what == MSG_SHOW_AD) {
			createWebView();
		}
	}

	
	private void configureWebSettings() {
		try {
			// No network and no JavaScript, so a page renders only from local files.
			webView.setNetworkAvailable(false);
			webView.setSaveEnabled(false);
			
			WebSettings settings = webView.getSettings();
			settings.setBuiltInZoomControls(false);
			settings.setSupportZoom(false);
			settings.setJavaScriptEnabled(false);

			settings.setDefaultFixedFontSize(15);
			settings.setDefaultFontSize(15);
			settings.setMinimumFontSize(15);
			// Used for pages that declare no charset.
			settings.setDefaultTextEncodingName("GBK");
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
			settings.setSavePassword(false);
			settings.setSaveFormData(false);

			settings.setBlockNetworkImage(true);
			settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	@Override
	protected int getLayoutId() {
		// Zero makes the base skip inflation, so setupViews receives null.
		return 0;
	}

	@Override
	protected boolean useHandler() {
		// The delayed show depends on the handler.
		return true;
	}
}
