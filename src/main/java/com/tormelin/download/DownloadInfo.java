package com.tormelin.download;

import android.os.IBinder;
import android.os.IInterface;

/**
 * A download task as the download service receives it (registerListener). DownloadData is the
 * one implementation; the service runs in the app's process, so the task arrives as that object.
 */
public interface DownloadInfo extends IInterface {
	int getOpenMode();

	void setOpenMode(int openMode);

	int getRetryCount();

	void setRetryCount(int value);

	String getMd5();

	void setMd5(String value);

	int getFileSize();

	void setFileSize(int value);

	String getFilePath();

	void setFilePath(String value);

	String getFileName();

	void setFileName(String value);

	int getType();

	void setType(int value);

	String getInstallAction();

	void setInstallAction(String value);

	String getPackName();

	void setPackName(String value);

	String getName();

	void setName(String value);

	String getVoiceName();

	void setVoiceName(String value);

	String getExtra();

	void setExtra(String value);

	int getStatus();

	void setStatus(int value);

	String getIconUrl();

	void setIconUrl(String value);

	int getSaveMode();

	void setSaveMode(int value);

	abstract class DownloadInfoStub {
		/** The task behind binder, or null when it is none (or lives in another process). */
		public static DownloadInfo asInterface(IBinder binder) {
			return binder instanceof DownloadInfo ? (DownloadInfo) binder : null;
		}
	}
}
