package com.tormelin.download.url;

/**
 * Whether downloads may go through the free-data proxy, which is what lets paid voice chapters be
 * fetched off Wi-Fi without a prompt.
 */
public class DownloadAuth {
	private static final DownloadAuth INSTANCE = new DownloadAuth();

	public static DownloadAuth getInstance() {
		return INSTANCE;
	}

	public boolean isAuthorized() {
		return FreeDataManager.getInstance().isFreeDataActive();
	}
}
