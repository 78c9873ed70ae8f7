package com.tormelin.common;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.Locale;

import com.tormelin.changdulib.env.LibEnvironment;

/**
 * Downloads an app that a push offers: the system's download manager fetches its package into the
 * public downloads folder and shows the progress as a notification.
 */
public class PushAppDownloadService {

	/** The app a push offers: its name and the url of its package. */
	public static class AppInfo {
		public final String name;
		public final String url;

		public AppInfo(String name, String url) {
			this.name = name;
			this.url = url;
		}
	}

	/** Starts the download; false when there is nothing to fetch or no download manager. */
	public static boolean startDownload(AppInfo appInfo) {
		Context context = LibEnvironment.getContext();
		if (appInfo == null || TextUtils.isEmpty(appInfo.url) || context == null) {
			return false;
		}
		DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		if (manager == null) {
			return false;
		}
		String name = TextUtils.isEmpty(appInfo.name) ? Uri.parse(appInfo.url).getLastPathSegment() : appInfo.name;
		if (TextUtils.isEmpty(name)) {
			name = "app";
		}
		String fileName = name.toLowerCase(Locale.ROOT).endsWith(".apk") ? name : name + ".apk";
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(appInfo.url));
		request.setTitle(name);
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		manager.enqueue(request);
		return true;
	}
}
