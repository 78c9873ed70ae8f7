package com.tormelin.download;

import android.content.Context;

import com.tormelin.common.ResultMessage;

import java.io.File;

/**
 * Fetches one URL into dir/name and waits for it; the caller runs it off the main thread.
 */
public class FileDownloader {
	private final String url;
	private final String path;

	public FileDownloader(Context context, String url, String dir, String name) {
		this.url = url;
		this.path = dir + File.separator + name;
	}

	/** True when the file now lies at its path. */
	public boolean download(boolean overwrite) {
		new File(path).getParentFile().mkdirs();
		ResultMessage result = DownloadManager.getInstance().download(url, path, overwrite, -1);
		return result != null && result.getCode() == 0 && new File(path).exists();
	}
}
