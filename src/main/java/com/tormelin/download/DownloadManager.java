package com.tormelin.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

/**
 * Hands out the downloaders (HttpDownloader for GET, DownloadClient for POST) and answers whether
 * the network can be used.
 */
public class DownloadManager {

	private static HttpDownloader getDownloader;
	private static DownloadClient postDownloader;

	/** A new downloader, whose headers and post data are its own. */
	public static DownloadFactory.BaseDownloader create(DownloadFactory.HttpType type) {
		Context context = ApplicationInit.appContext;
		return type == DownloadFactory.HttpType.post ? new DownloadClient(context) : new HttpDownloader(context);
	}

	/** The shared downloader of the type; headers set on it stay for its later calls. */
	public static synchronized DownloadFactory.BaseDownloader getInstance(DownloadFactory.HttpType type) {
		if (type == DownloadFactory.HttpType.post) {
			if (postDownloader == null) {
				postDownloader = new DownloadClient(ApplicationInit.appContext);
			}
			return postDownloader;
		}
		return getInstance();
	}

	public static synchronized HttpDownloader getInstance() {
		if (getDownloader == null) {
			getDownloader = new HttpDownloader(ApplicationInit.appContext);
		}
		return getDownloader;
	}

	public static DownloadFactory.BaseDownloader getDownloader(DownloadFactory.HttpType type) {
		return getInstance(type);
	}

	public static DownloadFactory.BaseDownloader getHttpClient(DownloadFactory.HttpType type) {
		return getInstance(type);
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected();
	}

	public static boolean isNetworkConnected() {
		return isNetworkAvailable();
	}

	public static boolean isAvailable() {
		return isNetworkAvailable();
	}

	public static boolean isReady() {
		return isNetworkAvailable();
	}

	public static boolean canDownload() {
		return isNetworkAvailable();
	}

	public static boolean isNetworkDown() {
		return !isNetworkAvailable();
	}

	public static boolean isWifiAvailable() {
		NetworkInfo info = getActiveNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo getActiveNetwork() {
		try {
			ConnectivityManager manager = (ConnectivityManager) ApplicationInit.appContext
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			return manager == null ? null : manager.getActiveNetworkInfo();
		} catch (Exception e) {
			return null;
		}
	}

	/** The phone's device id, or null where the system gives none. */
	public static String getDeviceId() {
		try {
			TelephonyManager manager = (TelephonyManager) ApplicationInit.appContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			return manager == null ? null : manager.getDeviceId();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The file suffix (".txt") that a download of url is saved with: the suffix of the url's file
	 * name, else ".apk" for the software categories, else "".
	 */
	public static String getExtension(String url, int fileType) {
		String path = url == null ? "" : url;
		int end = path.length();
		for (char c : new char[] { '?', '#' }) {
			int index = path.indexOf(c);
			if (index >= 0 && index < end) {
				end = index;
			}
		}
		path = path.substring(0, end);
		int scheme = path.indexOf("://");
		if (scheme >= 0) {
			int slash = path.indexOf('/', scheme + 3);
			path = slash < 0 ? "" : path.substring(slash);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		int dot = name.lastIndexOf('.');
		if (dot > 0 && name.length() - dot <= 6 && name.substring(dot + 1).matches("[A-Za-z0-9]+")) {
			return name.substring(dot);
		}
		switch (fileType) {
		case DownloadData.CATEGORY_SOFTWARE:
		case DownloadData.CATEGORY_THIRD_SOFTWARE:
		case DownloadData.CATEGORY_THIRD_SOFTWARE_UPDATE:
		case DownloadData.CATEGORY_GAME:
			return ".apk";
		default:
			return "";
		}
	}

	/** The text of the "download complete" dialog for a download of the given category. */
	public static String getCompleteMessage(String name, int type) {
		Context context = ApplicationInit.appContext;
		if (type == DownloadData.CATEGORY_SOFTWARE || type == DownloadData.CATEGORY_THIRD_SOFTWARE) {
			return context.getString(R.string.software_download_end, name);
		}
		return context.getString(R.string.download_complete, name);
	}
}
