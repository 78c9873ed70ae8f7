/*
 * Shows a pop-up sheet of share platforms, or shares straight to one platform, using content
 * staged in static fields. Callers first call a setShareContent overload, then shareWithListener,
 * shareWithConfig or shareByPlatformId. Every path ends in shareToPlatform or in the sheet built
 * by the ShareApi. Because title, URL, type, extra and pending callback are static, one staged
 * share is visible to every caller until it is overwritten.
 */
package com.tormelin.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.LogUtil;
import com.tormelin.common.ActivityStack;
import com.tormelin.common.widget.BaseDownUpActivity;
import com.tormelin.util.ActivityUtils;

public class ShareDownUpActivity extends BaseDownUpActivity implements View.OnClickListener {

	/**
	 * These statics are read by shareToPlatform at share time, so they must be set through
	 * setShareContent before any share call.
	 */
	static String shareTitle;
	static String shareContent;
	static String shareUrl;
	static String shareImageUrl;
	static Object shareExtra;
	
	public static int shareType;
	
	public static final String PLATFORM_CONFIG_KEY = "KEY_PLATFORM_CONFIG";
	
	/**
	 * Set only while the sheet is being opened, and cleared on direct shares and in onDestroy, so
	 * a later share never sees an old callback.
	 */
	static ShareCallback pendingListener;
	
	/**
	 * Request code used when starting this screen from shareWithConfig.
	 */
	public static int REQUEST_CODE = 2223;
	
	static ShareCallback defaultListener = new ShareDownUpCallbackAdapter();
	
	ShareApi shareApi;
	private View contentView;
	@Override
	protected View createContentView() {
		contentView = inflateContentView(this);
		return contentView;
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		shareApi = ShareManager.getShareApi(this);
		// May be null when no config was parsed, so the ShareApi receives null instead of a
		// platform list.
		int[] platformConfig = getIntent().getIntArrayExtra(PLATFORM_CONFIG_KEY);
		shareApi.configSharedView((ViewGroup) contentView, platformConfig, new ShareDownUpListener(this), shareType);
	}
	
	/**
	 * 采用默认配置弹出分享配置窗口
	 * @param activity
	 * @param callback
	 */
	public static void shareWithListener(Activity activity,ShareCallback callback) {
		shareWithConfig(activity, null, callback);
	}
	
	/**
	 * 指定分享平台配置
	 * @param activity
	 * @param config
	 * @param callback
	 */
	public static void shareWithConfig(Activity activity,String config,ShareCallback callback) {
		// With config null (as from shareWithListener), the result decides whether the sheet opens
		// with or without a platform list.
		int[] platformConfig = ShareUtils.parsePlatforms(config);
		// Example: a config that parses to a single id skips the sheet and shares at once. Null or
		// two or more ids open the sheet.
		if (platformConfig != null && platformConfig.length == 1) {//如果只配置了一个平台，直接分享
			pendingListener = null;
			shareToPlatform(activity, platformConfig[0],callback);
		} else {
			// Kept statically because the Activity that will show the sheet does not exist yet.
			pendingListener = callback;
			Intent intent = new Intent(activity, ShareDownUpActivity.class);
			if (platformConfig != null) {
				intent.putExtra(ShareDownUpActivity.PLATFORM_CONFIG_KEY, platformConfig);
			}
			activity.startActivityForResult(intent, REQUEST_CODE);
		}
	}
	
	public static void setShareContent(String title,String content,String url,String imgUrl) {
		// Defaults: shareType 0, and shareExtra null via the next overload.
		setShareContent(title, content, url, imgUrl, 0);
	}
	
	public static void setShareContent(String title,String content,String url,String imgUrl,int shareType) {
		setShareContent(title, content, url, imgUrl, shareType,null);
	}
	
	public static void setShareContent(String title,String content,String url,String imgUrl,int shareType,Object shareExtra) {
		// Overwrites every staged field, including shareType and shareExtra, so older values never
		// leak into the next share.
		ShareDownUpActivity.shareTitle= title;
		ShareDownUpActivity.shareContent= content;
		ShareDownUpActivity.shareUrl= url;
		ShareDownUpActivity.shareImageUrl= imgUrl;
		ShareDownUpActivity.shareType = shareType;
		ShareDownUpActivity.shareExtra = shareExtra;
	}
	
	@Override
	public void onClick(View v) {
		if (!ActivityUtils
				.isClickValid(v.hashCode(), 3000)) {
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static callback so it does not outlive the sheet.
		pendingListener = null;
		super.onDestroy();
	}

	protected View inflateContentView(Context context) {
		return LayoutInflater.from(context).inflate(
				R.layout.share_dialog_layout, null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		shareApi.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * 直接分享
	 * @param activity 环境
	 * @param id 平台id
	 * @param listener
	 */
	public static final void shareByPlatformId(Activity activity,String id,ShareCallback listener) {
		pendingListener = null;
		
		// -1 marks bad input. A null id, a non-numeric id or a literal "-1" all leave it at -1,
		// because the catch swallows the failure.
		int platformId = -1;
		try {
			platformId = Integer.valueOf(id.trim());
		} catch (Throwable ex) {
		}
		if(platformId==-1) {
			LogUtil.info("分享参数异常");
		}else{
			// Turns the outside code into an internal platform id. Example: "5" parses to 5, and
			// if fromCode has no mapping it returns -1, which is logged and nothing is shared.
			platformId = ShareUtils.fromCode(platformId);
			if(platformId==-1) {
				LogUtil.error("分享平台未设置。");
			}else{
				shareToPlatform(activity, platformId, listener);
			}
		}
	}
	
	public static final void shareToPlatform(Activity activity,int platformId,ShareCallback callback) {
		// Uses whatever content is staged at this moment, so the result depends on the last
		// setShareContent call.
		ShareManager.getShareApi(activity).share(activity,shareTitle,shareUrl,shareContent,shareImageUrl, platformId,callback,shareExtra);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AppConfig.DEBUG){
			LogUtil.error("ActivityManager.getInstance().getStackCount() ============="+ActivityStack.getInstance().getStackCount());
		}
		// Checked on every resume, so the sheet also closes when the user returns to it after its
		// host is gone.
		if(ActivityStack.getInstance().getStackCount() == 1){//栈中仅剩本界面时关闭
			finish();
		}
	}
}
