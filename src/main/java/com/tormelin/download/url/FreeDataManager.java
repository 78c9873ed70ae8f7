package com.tormelin.download.url;

import android.text.TextUtils;

import com.tormelin.download.DownloadManager;

/**
 * The carrier's free-data proxy: offered when the online configuration names a proxy host, used
 * when the user has turned it on and the phone is on its mobile network.
 */
public class FreeDataManager {
	private static final FreeDataManager INSTANCE = new FreeDataManager();

	public static FreeDataManager getInstance() {
		return INSTANCE;
	}

	public boolean isFreeDataAvailable() {
		return !TextUtils.isEmpty(UnionProxyConfig.unionProxyApiHost);
	}

	public boolean isFreeDataEnabled() {
		return DownloadUrlManager.getInstance().isFreeDataEnabled();
	}

	public boolean isFreeDataActive() {
		return isFreeDataAvailable() && isFreeDataEnabled() && DownloadManager.isNetworkAvailable()
				&& !DownloadManager.isWifiAvailable();
	}
}
