package com.tormelin.download;

import com.tormelin.common.ResultMessage;

/**
 * Stores the async outcome in the ResultMessage the sync caller checks after checkResult. It also
 * forwards progress to an optional listener.
 */
class SyncDownloadCallback extends DownloadFactory.ResultCallback<Integer> {
	
	final HttpDownloader downloader;
	final DownloadFactory.ProgressCallback listener;
	final ResultMessage result;

	SyncDownloadCallback(HttpDownloader paramHttpDownloader,
			DownloadFactory.ProgressCallback paramProgressCallback, ResultMessage paramResultMessage) {
		super();
		this.downloader = paramHttpDownloader;
		this.listener = paramProgressCallback;
		this.result = paramResultMessage;
	}

	@Override
	public void onProgress(int paramInt) {
		super.onProgress(paramInt);
		if (this.listener != null)
			listener.onProgress(paramInt);
	}

	@Override
	public void onSuccess(Integer paramInteger, String paramString) {
		// The callback's code is stored as is. Only 0 prevents the host-replacement retry.
		this.result.setCode(paramInteger.intValue());
		this.result.setMessage(paramString);
	}

	@Override
	public void onError(int paramInt, Exception paramException) {
		// Every error becomes -9 and the exception is dropped. Any non-zero code triggers the
		// caller's retry.
		this.result.setCode(-9);
	}
}
