package com.tormelin.share;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tormelin.R;
import com.tormelin.util.Utils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;

/**
 * The share platforms over the umeng share SDK's stand-in. The panels come from
 * DefaultShareViewConfig. A share goes to the platform's app as shared text, with its picture when
 * that is a file here, or ends in an error that says in the app's words that the app is not
 * installed; a platform sign-in is answered as cancelled, since no sign-in service runs here.
 */
public class UmengShareApi implements ShareApi {

	/** The action of a user data request, as the sign-in callbacks report it. */
	public static final int ACTION_GET_PROFILE = 2;

	private final ShareViewConfig viewConfig = new DefaultShareViewConfig();

	@Override
	public void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener) {
		viewConfig.configSharedView(rootView, platforms, listener);
	}

	@Override
	public void configSharedView(ViewGroup rootView, int[] platforms, ShareOptionCallback listener, int dialogStyle) {
		viewConfig.configSharedView(rootView, platforms, listener, dialogStyle);
	}

	@Override
	public void configAuthView(ViewGroup rootView, ShareOptionCallback listener) {
		viewConfig.configAuthView(rootView, listener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void share(Activity activity, String title, String url, String content, String imageUrl, int platform,
			ShareCallback callback, Object extra) {
		String packageName = getPackageName(platform);
		if (packageName == null || !Utils.isPackageInstalled(activity, packageName)) {
			ShareUtils.reportShareError(platform);
			if (callback != null) {
				callback.onShareError(platform, new IllegalStateException(packageName == null
						? "unknown share platform " + platform : activity.getString(getNotInstalledText(platform))));
			}
			return;
		}
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(content)) {
			text.append(content);
		}
		if (!TextUtils.isEmpty(url)) {
			text.append(text.length() > 0 ? " " : "").append(url);
		}
		Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName);
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text.toString());
		// a picture written on this device goes with the text, through the app's file provider
		if (!TextUtils.isEmpty(imageUrl) && new File(imageUrl).isFile()) {
			intent.setType("image/*").addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(activity, "com.jr.xiaoandushu.fileProvider", new File(imageUrl)));
		}
		try {
			activity.startActivity(intent);
			if (callback != null) {
				callback.onShareSuccess(platform);
			}
		} catch (Exception e) {
			if (callback != null) {
				callback.onShareError(platform, e);
			}
		}
	}

	@Override
	public void getPlatformInfo(Activity activity, int platform, ShareListener listener) {
		if (listener != null) {
			listener.onCancel(platform, ACTION_GET_PROFILE);
		}
	}

	/**
	 * The app's platform id of an SDK platform, by the platform's name; -1 for none.
	 */
	public int getPlatFormFromUmeng(SHARE_MEDIA media) {
		if (media == null) {
			return -1;
		}
		String name = media.name();
		if ("QQ".equals(name)) {
			return 1;
		} else if ("SINA".equals(name)) {
			return 2;
		} else if ("WEIXIN".equals(name)) {
			return 3;
		} else if ("DINGTALK".equals(name)) {
			return 4;
		} else if ("QZONE".equals(name)) {
			return 11;
		} else if ("WEIXIN_CIRCLE".equals(name)) {
			return 31;
		}
		return -1;
	}

	/** The app that shares to a platform of the panel. */
	private static String getPackageName(int platform) {
		switch (platform) {
			case 1:
			case 11:
				return "com.tencent.mobileqq";
			case 2:
				return "com.sina.weibo";
			case 3:
			case 31:
				return "com.tencent.mm";
			case 4:
				return "com.alibaba.android.rimet";
			default:
				return null;
		}
	}

	/** What the app says when a platform's app is missing. */
	private static int getNotInstalledText(int platform) {
		switch (platform) {
			case 1:
			case 11:
				return R.string.ipay_qq_no_install;
			case 2:
				return R.string.not_install_sina;
			case 4:
				return R.string.not_install_dingtalk;
			default:
				return R.string.not_install_wx;
		}
	}
}
