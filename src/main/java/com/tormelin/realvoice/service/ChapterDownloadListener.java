package com.tormelin.realvoice.service;

import com.tormelin.R;
import com.tormelin.download.FileDownloadThread;

/**
 * The download of the chapter's voice that the player's download button starts: the screen is
 * told when it has ended or failed.
 */
class ChapterDownloadListener implements FileDownloadThread.DownloadProgressListener {
	final VoiceManagerService service;
	final String chapterName;

	ChapterDownloadListener(VoiceManagerService service, String chapterName) {
		this.service = service;
		this.chapterName = chapterName;
	}

	@Override
	public void onFailed() {
		if (service.viewCallback != null)
			service.viewCallback.showMessage(service.getString(R.string.download_fail));
	}

	@Override
	public void onProgress(long progressCount) {
	}

	@Override
	public void onComplete(String localFilePath) {
		if (service.viewCallback != null)
			service.viewCallback.showMessage(service.getString(R.string.download_complete, chapterName));
	}

	@Override
	public void onBufferReady(String cacheFilePath, long endPos) {
	}
}
